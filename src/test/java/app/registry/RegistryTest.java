/*
 * Exercises four registries and caches against Glide's decoder, encoder and load-path types.
 * DecoderRegistry is checked for how buckets order its decoders and resource classes, including
 * after setBucketPriorityList moves some buckets forward. The two encoder registries are checked
 * for returning the first registered match. ClassListCache is checked for keying on an ordered
 * triple of classes, and LoadPathCache for telling a cached empty path apart from a plain miss.
 * Each test builds its own registry or cache, so no state carries from one test to the next.
 */
package app.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RegistryTest {

    /**
     * Accepts any source and decodes to null; the tests compare decoders only by identity and
     * order, so the decode result never matters.
     */
    private static class Decoder<T, R> implements ResourceDecoder<T, R> {
        @Override
        public boolean handles(T source, Options options) {
            return true;
        }

        @Override
        public Resource<R> decode(T source, int width, int height, Options options) {
            return null;
        }
    }

    /**
     * Resource encoder with strategy NONE that reports success; used only as a distinct instance
     * for lookups.
     */
    private static class ResEncoder<T> implements ResourceEncoder<T> {
        @Override
        public EncodeStrategy getEncodeStrategy(Options options) {
            return EncodeStrategy.NONE;
        }

        @Override
        public boolean encode(Resource<T> data, File file, Options options) {
            return true;
        }
    }

    @Test
    public void decodersFollowBucketPriorityAndResourceClasses() {
        DecoderRegistry registry = new DecoderRegistry();
        Decoder<Object, String> d1 = new Decoder<>();
        Decoder<Object, Integer> d2 = new Decoder<>();
        Decoder<CharSequence, String> d3 = new Decoder<>();
        // d1 and d3 share bucket "b", which is seen before "a", so "b" leads until a priority list
        // says otherwise.
        registry.add("b", d1, Object.class, String.class);
        registry.add("a", d2, Object.class, Integer.class);
        registry.add("b", d3, CharSequence.class, String.class);

        // First-seen bucket first, registration order inside it; data may be a subtype.
        assertEquals(Arrays.asList(d1, d3, d2), registry.getDecoders(String.class, Object.class));
        // Integer is not a CharSequence, so d3 drops out while both Object-data decoders stay in
        // bucket order.
        assertEquals(Arrays.asList(d1, d2), registry.getDecoders(Integer.class, Object.class));
        // Only d2 produces Integer; a decoder producing String does not fit a request for Integer
        // resources.
        assertEquals(Arrays.asList(d2), registry.getDecoders(String.class, Integer.class));
        // No registered decoder produces Long, so the result is an empty list rather than null.
        assertTrue(registry.getDecoders(Integer.class, Long.class).isEmpty());
        // Resource classes follow bucket order, and String appears once even though both d1 and d3
        // produce it.
        assertEquals(Arrays.asList(String.class, Integer.class), registry.getResourceClasses(String.class, Object.class));

        // Given buckets go first, the rest keep their order after them.
        registry.setBucketPriorityList(Arrays.asList("a", "x"));
        // "a" now leads with d2; "x" has no decoders and is passed over without error; "b" follows
        // with d1 still before d3.
        assertEquals(Arrays.asList(d2, d1, d3), registry.getDecoders(String.class, Object.class));
        assertEquals(Arrays.asList(Integer.class, String.class), registry.getResourceClasses(String.class, Object.class));
    }

    @Test
    public void encoderRegistriesReturnTheFirstMatch() {
        DataEncoderRegistry data = new DataEncoderRegistry();
        Encoder<Object> broad = (o, file, options) -> true;
        Encoder<String> narrow = (o, file, options) -> true;
        data.add(Object.class, broad);
        data.add(String.class, narrow);
        // Lookup walks in registration order and matches by assignability, so the Object encoder
        // added first wins for String over the exact String encoder.
        assertSame(broad, data.get(String.class));
        DataEncoderRegistry narrowOnly = new DataEncoderRegistry();
        narrowOnly.add(String.class, narrow);
        assertSame(narrow, narrowOnly.get(String.class));
        // A String encoder cannot take an arbitrary Object, so asking for Object finds nothing and
        // returns null.
        assertNull(narrowOnly.get(Object.class));

        ResourceEncoderRegistry resources = new ResourceEncoderRegistry();
        ResEncoder<CharSequence> first = new ResEncoder<>();
        resources.add(CharSequence.class, first);
        resources.add(String.class, new ResEncoder<>());
        // Same first-match rule for resources: the CharSequence encoder, added first, is returned
        // for String.
        assertSame(first, resources.get(String.class));
        assertNull(resources.get(Integer.class));
    }

    @Test
    public void classListCacheKeepsListsPerClassTriple() {
        ClassListCache cache = new ClassListCache();
        assertNull(cache.get(String.class, Integer.class, Long.class));
        List<Class<?>> classes = Collections.singletonList(Object.class);
        cache.put(String.class, Integer.class, Long.class, classes);
        // get hands back the very list that was stored, and a second get returns it again.
        assertSame(classes, cache.get(String.class, Integer.class, Long.class));
        assertSame(classes, cache.get(String.class, Integer.class, Long.class));
        // The key is ordered: swapping the second and third classes gives a different key and a
        // miss.
        assertNull(cache.get(String.class, Long.class, Integer.class));
    }

    @Test
    public void loadPathCacheTellsAnEmptyPathFromNone() {
        LoadPathCache cache = new LoadPathCache();
        assertNull(cache.get(String.class, Integer.class, Long.class));

        // Storing null records that no path exists, which must differ from the null that get
        // returns on a miss.
        cache.put(String.class, Integer.class, Long.class, null);
        LoadPath<String, Integer, Long> empty = cache.get(String.class, Integer.class, Long.class);
        // The stored null comes back as an object that isEmptyPath recognises.
        assertTrue(cache.isEmptyPath(empty));

        // A real LoadPath wrapping one DecodePath with no decoders, so it is distinct from the
        // cache's empty marker.
        LoadPath<Object, Object, Object> path = new LoadPath<>(Object.class, Object.class, Object.class,
                Collections.singletonList(new DecodePath<>(Object.class, Object.class, Object.class,
                        Collections.emptyList(), new UnitTranscoder<>(), null)), null);
        cache.put(Object.class, Object.class, Object.class, path);
        assertSame(path, cache.get(Object.class, Object.class, Object.class));
        assertFalse(cache.isEmptyPath(path));
        // A miss (null) is not reported as a cached empty path.
        assertFalse(cache.isEmptyPath(null));
    }
}
