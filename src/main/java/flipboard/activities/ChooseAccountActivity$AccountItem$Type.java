package flipboard.activities;

/**
 * Kind of a row in the account chooser.
 */
enum ChooseAccountActivity$AccountItem$Type {
    header, account, nonaccountservice, sectionlist
}
