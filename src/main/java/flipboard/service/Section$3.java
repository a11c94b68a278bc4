/*
 * An RxJava Func1 that passes each emitted List through SubsectionActivity.convertItems and
 * returns that result; any other type fails the cast.
 */
package flipboard.service;

import flipboard.activities.SubsectionActivity;

import java.util.List;

import rx.functions.Func1;

public class Section$3 implements Func1 {
    final Section section;

    public Section$3(Section section) {
        this.section = section;
    }

    public Object call(Object obj) {
        return SubsectionActivity.convertItems((List)obj);
    }
}
