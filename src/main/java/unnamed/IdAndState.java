/*
 * Mutable pair of a work id and a WorkInfo.State, with equality on both fields, a hash of id times
 * 31 plus state, and a readable toString.
 */
package unnamed;

import androidx.work.WorkInfo;

import kotlin.jvm.internal.Intrinsics;

public final class IdAndState {
    public String id;
    public WorkInfo.State state;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdAndState)) {
            return false;
        }
        IdAndState other = (IdAndState) obj;
        // The id goes through Intrinsics.areEqual, while the state is compared by identity.
        return Intrinsics.areEqual(this.id, other.id) && this.state == other.state;
    }

    @Override
    public final int hashCode() {
        // Both fields are dereferenced here, so a null id or state throws even though equals
        // tolerates a null id.
        return this.state.hashCode() + (this.id.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "IdAndState(id=" + this.id + ", state=" + this.state + ')';
    }
}
