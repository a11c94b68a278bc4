package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * Counts about the user's magazines, sent with the user info. Equal when every count matches, so a
 * fresh copy is stored only when something changed.
 */
public class UserStatistics extends JsonSerializable {
    public int contributed_magazine_count;
    public int magazine_contributor_count;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserStatistics)) {
            return false;
        }
        UserStatistics that = (UserStatistics) o;
        return contributed_magazine_count == that.contributed_magazine_count
                && magazine_contributor_count == that.magazine_contributor_count;
    }

    @Override
    public int hashCode() {
        return 31 * contributed_magazine_count + magazine_contributor_count;
    }
}
