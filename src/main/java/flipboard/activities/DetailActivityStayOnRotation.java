package flipboard.activities;

/**
 * DetailActivity for items that can be read (ActivityUtil.createDetailIntent). It differs only in
 * its manifest entry: it handles rotation itself, so the page being read is not rebuilt.
 */
public class DetailActivityStayOnRotation extends DetailActivity {
}
