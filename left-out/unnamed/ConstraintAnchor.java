/*
 * Links one side of a Widget to an anchor on another widget, with a margin and an optional offset
 * that applies only when the target's owner has visibility 8. connect sets the target and adds
 * this anchor to the target's dependents set, so links can be walked in both directions; reset
 * undoes that. The resolved size and the solver variable are kept per anchor and are cleared or
 * reused between passes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ConstraintAnchor {
    public ConstraintAnchor target;
    public final Widget owner;
    public final int type;
    /**
     * Anchors whose target is this one. connect creates the set lazily, and it is set back to null
     * when emptied, so null means there are none.
     */
    public HashSet dependents;
    public int margin;
    public int resolvedOffset;
    public boolean resolved;
    public int resolvedSize;
    public SolverVariable solverVariable;

    public ConstraintAnchor(Widget owner, int type) {
        this.dependents = null;
        this.margin = 0;
        // Integer.MIN_VALUE means no offset was given, and getMargin then falls back to margin.
        this.resolvedOffset = Integer.MIN_VALUE;
        this.owner = owner;
        this.type = type;
    }

    /**
     * Passes each dependent's owner to DependencyFinder with the same size and connection list.
     * Does nothing when no anchor targets this one.
     */
    public final void addToSolver(int size, WidgetGroup solver, ArrayList connections) {
        HashSet<ConstraintAnchor> dependents = this.dependents;
        if (dependents != null) {
            for (ConstraintAnchor dependent : dependents) {
                DependencyFinder.findDependents(dependent.owner, size, connections, solver);
            }
        }
    }

    /**
     * Reads as 0 until setResolvedSize marks the size as resolved.
     */
    public final int getResolvedSize() {
        if (this.resolved) return this.resolvedSize;
        return 0;
    }

    /**
     * Returns 0 when the owner has visibility 8. Returns resolvedOffset only when an offset was
     * set, a target exists and the target's owner has visibility 8. Example: margin 16 and offset
     * 4 give 4 when the target's owner is hidden and 16 when it is not.
     */
    public final int getMargin() {
        if (this.owner.visibility == 8) {
            return 0;
        }
        if (this.resolvedOffset == Integer.MIN_VALUE) return this.margin;
        if (this.target == null) return this.margin;
        if (this.target.owner.visibility != 8) return this.margin;
        return this.resolvedOffset;
    }

    /**
     * For each anchor targeting this one, picks an anchor on that dependent's owner by the
     * dependent's type ordinal (4 top, 1 right, 2 bottom, 3 left). Returns true at the first
     * picked anchor that is connected.
     */
    public final boolean hasSolvedTarget() {
        HashSet<ConstraintAnchor> dependents = this.dependents;
        if (dependents == null) return false;
        Iterator<ConstraintAnchor> iterator = dependents.iterator();
        while (iterator.hasNext()) {
            ConstraintAnchor possibleAnchor;
            ConstraintAnchor dependent = iterator.next();
            Widget possibleOwner = dependent.owner;
            int possibleType = dependent.type;
            switch (AnchorTypes.ordinal(possibleType)) {
                case 0: 
                case 5: 
                case 6: 
                case 7: 
                case 8: {
                    possibleAnchor = null;
                    break;
                }
                case 4: {
                    possibleAnchor = possibleOwner.top;
                    break;
                }
                case 1: {
                    possibleAnchor = possibleOwner.right;
                    break;
                }
                case 2: {
                    possibleAnchor = possibleOwner.bottom;
                    break;
                }
                case 3: {
                    possibleAnchor = possibleOwner.left;
                    break;
                }
                default: {
                    // An ordinal outside the listed cases ends in Errors.throwUnexpected with the
                    // type's name.
                    Errors.throwUnexpected(AnchorTypes.name(possibleType));
                    return false;
                }
            }
            if (!possibleAnchor.isConnected()) continue;
            return true;
        }
        return false;
    }

    public final boolean isConnected() {
        return this.target != null;
    }

    /**
     * Removes this anchor from its old target's dependents and drops that set when it becomes
     * empty. Then puts every field back to its constructor value.
     */
    public final void reset() {
        HashSet constraintAnchor;
        if (this.target != null && (constraintAnchor = this.target.dependents) != null) {
            constraintAnchor.remove(this);
            if (this.target.dependents.size() == 0) {
                this.target.dependents = null;
            }
        }
        this.dependents = null;
        this.target = null;
        this.margin = 0;
        this.resolvedOffset = Integer.MIN_VALUE;
        this.resolved = false;
        this.resolvedSize = 0;
    }

    /**
     * Resets an existing variable instead of replacing it, so repeated solver passes keep the same
     * object.
     */
    public final void ensureSolverVariable() {
        SolverVariable variable = this.solverVariable;
        if (variable == null) {
            this.solverVariable = new SolverVariable(1);
            return;
        }
        variable.reset();
    }

    public final void setResolvedSize(int x) {
        this.resolvedSize = x;
        this.resolved = true;
    }

    /**
     * A null target behaves as reset. Otherwise the target's dependents set is created if needed
     * before this anchor is added, and being a set it never holds this anchor twice.
     */
    public final void connect(ConstraintAnchor target, int margin, int offset) {
        if (target == null) {
            this.reset();
            return;
        }
        this.target = target;
        if (this.target.dependents == null) {
            this.target.dependents = new HashSet();
        }
        HashSet hashSet = this.target.dependents;
        if (hashSet != null) {
            hashSet.add(this);
        }
        this.margin = margin;
        this.resolvedOffset = offset;
    }

    @Override
    public final String toString() {
        return this.owner.debugName + ":" + AnchorTypes.name(this.type);
    }
}
