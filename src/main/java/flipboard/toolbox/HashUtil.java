package flipboard.toolbox;

/**
 * Hash code helpers.
 */
public final class HashUtil {
    private HashUtil() {
    }

    /**
     * Combines the hash codes the way List.hashCode does.
     */
    public static int hash(int... hashes) {
        int result = 1;
        for (int h : hashes) {
            result = 31 * result + h;
        }
        return result;
    }
}
