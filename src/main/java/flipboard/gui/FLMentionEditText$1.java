/*
 * Watches edits in the mention box and, while the text before the cursor ends in an @word, looks
 * up matching people and feeds them to the box's drop-down. Profiles from the server search and
 * the authors of comments on the item being replied to are merged into one stream. That stream is
 * deduplicated by user id, tagged with the typed mention and collected into one list, which is
 * delivered on the main thread. Both results and errors are checked against the editor's current
 * text, so a late answer for older text is dropped.
 */
package flipboard.gui;

import android.text.Editable;

import flipboard.app.R;
import flipboard.model.Commentary;
import flipboard.model.ProfileSearchResult;
import flipboard.model.SearchResultItem;
import flipboard.service.FlapClient;

import java.util.List;
import java.util.regex.Matcher;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorDistinct;
import rx.internal.operators.OperatorToObservableList;

class FLMentionEditText$1 extends FLTextWatcherAdapter {
    /**
     * Set to the text before the cursor on each change while the service is "flipboard".
     */
    CharSequence lastText;
    final FLMentionEditText editor;

    FLMentionEditText$1(FLMentionEditText editor2) {
        editor = editor2;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Searches run only for the "flipboard" service; a null or other service leaves the
        // drop-down as it is.
        if (editor.service != null && editor.service.equals("flipboard")) {
            // Only text up to the cursor counts, so when "@jo" is typed in the middle of a
            // sentence, the search uses what comes before the caret and ignores the rest of the
            // line.
            final CharSequence searchText = editor.getText().subSequence(0, editor.getSelectionEnd());
            lastText = searchText;
            final Matcher match = FLMentionEditText.mentionPattern.matcher(searchText);
            // matches() needs the whole prefix to end in @ followed by letters or digits: "hi @jo"
            // matches with group "@jo", while "hi @jo " and "hi @" do not.
            if (match.matches()) {
                // Shows the loading row only when the drop-down is closed, so results already on
                // screen stay visible while a refined query runs.
                if (!editor.isPopupShowing()) {
                    editor.setSearchResults(null);
                }
                // Group 1 keeps the leading "@", e.g. "@jo".
                final String mentionText = match.group(1);
                Observable<SearchResultItem> profileResults = FlapClient.searchProfiles(mentionText)
                        .flatMap(new Func1<ProfileSearchResult, Observable<SearchResultItem>>() {
                            @Override
                            public Observable<SearchResultItem> call(ProfileSearchResult profileSearchResult) {
                                return Observable.from(profileSearchResult.searchResultItems);
                            }
                        });

                Observable<SearchResultItem> commentResults;
                if (editor.itemReplyingTo != null && editor.itemReplyingTo.commentary != null
                        && editor.itemReplyingTo.commentary.commentary != null) {
                    // Drops the "@", so "@jo" gives the query "jo".
                    final String query = mentionText.substring(1, mentionText.length());
                    final int avatarSize = editor.getResources().getDimensionPixelSize(R.dimen.contributor_avatar_size);
                    Observable<Commentary> comments = Observable.from(editor.itemReplyingTo.commentary.commentary);
                    commentResults = comments
                            .filter(new Func1<Commentary, Boolean>() {
                                @Override
                                public Boolean call(Commentary commentary) {
                                    // Only entries of type "comment" that have an author name
                                    // count, and the test is a case-insensitive substring match:
                                    // query "jo" matches any name containing "jo", "Jo" or "JO".
                                    return "comment".equals(commentary.type)
                                            && commentary.authorDisplayName != null
                                            && commentary.authorDisplayName.toLowerCase().contains(query.toLowerCase());
                                }
                            }).map(new Func1<Commentary, SearchResultItem>() {
                                // Create a search result for profiles in the comments list who match the current query
                                @Override
                                public SearchResultItem call(Commentary commentary) {
                                    SearchResultItem searchResultItem = new SearchResultItem();
                                    searchResultItem.userid = commentary.userid;
                                    searchResultItem.title = commentary.authorDisplayName;
                                    // Built as a profile result whose description is the fixed
                                    // commentary-user string.
                                    searchResultItem.feedType = SearchResultItem.FEED_TYPE_PROFILE;
                                    searchResultItem.description = editor.getResources().getString(R.string.commentary_user_description);
                                    // Without an author image the URL stays unset; otherwise the
                                    // image is picked to fit the square avatar size.
                                    if (commentary.authorImage != null) {
                                        searchResultItem.imageURL =
                                                commentary.authorImage.getBestFitUrl(avatarSize, avatarSize);
                                    }
                                    return searchResultItem;
                                }
                            });
                } else {
                    commentResults = Observable.empty();
                }

                // merge passes on items from both sources as they arrive, but the list is emitted
                // only once both complete. An error from either source ends the chain through
                // onError, so no partial list reaches the drop-down.
                Observable.merge(profileResults, commentResults)
                        .lift(new OperatorDistinct<>(new Func1<SearchResultItem, String>() {
                            @Override
                            public String call(SearchResultItem item) {
                                return item.userid;
                            }
                        })).doOnNext(new Action1<SearchResultItem>() {
                            @Override
                            public void call(SearchResultItem searchResultItem) {
                                // getMentions and getStrippedText later look for SEPARATOR_CHAR
                                // plus this term in the text, so it has to be the exact typed
                                // "@word".
                                searchResultItem.searchTerm = mentionText;
                            }
                        })
                        .lift(OperatorToObservableList.instance())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<SearchResultItem>>() {
                            // Nothing to do here; the list has already arrived through onNext.
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Close the loading row only if the text is still the one that was searched
                                if (searchText.toString().equals(editor.getText().subSequence(0, editor.getSelectionEnd()).toString())) {
                                    // Closes the drop-down, including a loading row put up by
                                    // setSearchResults(null).
                                    editor.dismissDropDown();
                                }
                            }

                            @Override
                            public void onNext(List<SearchResultItem> searchResultItems) {
                                // Ignore results for text that has changed since the search started
                                if (!searchText.toString().equals(editor.getText().subSequence(0, editor.getSelectionEnd()).toString())) {
                                    return;
                                }
                                // Replaces the adapter contents with this list and calls
                                // showDropDown.
                                editor.setSearchResults(searchResultItems);
                            }
                        });
            }
        }
    }
}
