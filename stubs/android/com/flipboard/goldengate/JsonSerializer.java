// Stand-in for the maker's JavaScript bridge library: turns values into JSON for the page and page results back into values.
package com.flipboard.goldengate;

public interface JsonSerializer {
    <T> String toJson(T src);

    <T> T fromJson(String json, Class<T> type);
}
