/*
 * Adapter that onCreate installs so the JavaScript bridge serializes and parses JSON through
 * JsonSerializationWrapper.
 */
package flipboard.app;

import com.flipboard.goldengate.JsonSerializer;

import flipboard.json.JsonSerializationWrapper;

class FlipboardApplication$4 implements JsonSerializer {
                @Override
                public final <T> String toJson(T src) {
                    // Both directions delegate straight to the wrapper with no extra handling.
                    return JsonSerializationWrapper.toJson(src);
                }

                final FlipboardApplication application;

                FlipboardApplication$4(FlipboardApplication application) {
                    this.application = application;
                }

                @Override
                public final <T> T fromJson(String json, Class<T> type) {
                    return JsonSerializationWrapper.fromJson(json, type);
                }
            }
