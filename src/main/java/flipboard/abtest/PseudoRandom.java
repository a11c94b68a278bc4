package flipboard.abtest;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Deterministic bucketing for experiments: the same experiment and seed always land in the same
 * bucket, and different experiments spread one seed independently.
 */
public final class PseudoRandom {

    private PseudoRandom() {
    }

    /**
     * Buckets are numbered 1 to bucketCount; true when the seed's bucket for this experiment lies
     * in minBucket..maxBucket, both ends included. With 100 buckets, 1..10 holds about 10% of
     * seeds.
     */
    public static boolean isInBucket(int experimentId, String seed, int bucketCount, int minBucket, int maxBucket) {
        int bucket = bucket(experimentId, seed, bucketCount);
        return bucket >= minBucket && bucket <= maxBucket;
    }

    static int bucket(int experimentId, String seed, int bucketCount) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest((experimentId + ":" + seed).getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // The first four bytes as an unsigned number, so the bucket is never negative.
        long value = ((digest[0] & 0xffL) << 24) | ((digest[1] & 0xffL) << 16) | ((digest[2] & 0xffL) << 8) | (digest[3] & 0xffL);
        return (int) (value % bucketCount) + 1;
    }
}
