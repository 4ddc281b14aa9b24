/*
 * Runs when an animator on a fragment's view ends. It first ends the container's transition on the
 * view, then applies the operation's final state when popping or when that state is 3. Last, it
 * marks the effect complete on the operation held by the effect's info and logs the end.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public final class FragmentTransitionListener extends AnimatorListenerAdapter {
    public final AnimatorEffect effectHolder;
    public final boolean isPop;
    public final SpecialEffectsOperation operation;
    public final ViewGroup container;
    public final View view;

    public FragmentTransitionListener(ViewGroup viewGroup, View view, boolean isPop, SpecialEffectsOperation operation, AnimatorEffect effect) {
        this.container = viewGroup;
        this.view = view;
        this.isPop = isPop;
        this.operation = operation;
        this.effectHolder = effect;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Releases the view the container kept for the transition before any state is applied to
        // it.
        this.container.endViewTransition(this.view);
        if (this.isPop || this.operation.finalState == 3) {
            StateApplier.apply(this.operation.finalState, this.view, this.container);
        }
        ((SpecialEffectsOperation) this.effectHolder.info.operation).completeEffect(this.effectHolder);
        // Logs only when logging level 2 is enabled.
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animator from operation " + this.operation + " has ended.");
        }
    }
}
