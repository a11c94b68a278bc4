// Stand-in for the maker's JavaScript bridge library: receives a value that the page sent back.
package com.flipboard.goldengate;

public interface Callback<T> {
    void onResult(T result);
}
