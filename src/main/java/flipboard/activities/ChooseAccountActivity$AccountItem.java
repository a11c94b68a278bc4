/*
 * Each constructor, and header for header rows, fixes the row's type once and fills only the
 * fields that kind uses, leaving the others null: account rows hold an account and its service,
 * logged-out service rows only the service, share targets a section list item and its service, and
 * headers only sectionName.
 */
package flipboard.activities;

import flipboard.model.ConfigService;
import flipboard.model.SectionListItem;
import flipboard.service.Account;

/**
 * One row of the account chooser: a header, a logged-in account, a logged-out service, or a share
 * target from a service's section list.
 */
class ChooseAccountActivity$AccountItem {
    final ChooseAccountActivity$AccountItem$Type type;
    Account account;
    ConfigService service;
    SectionListItem sectionListItem;
    String sectionName;

    /**
     * Private, so a row gets its type only through the constructors below and header, which keep
     * the type and the filled fields matching.
     */
    private ChooseAccountActivity$AccountItem(ChooseAccountActivity$AccountItem$Type type) {
        this.type = type;
    }

    ChooseAccountActivity$AccountItem(Account account, ConfigService service) {
        this(ChooseAccountActivity$AccountItem$Type.account);
        this.account = account;
        this.service = service;
    }

    ChooseAccountActivity$AccountItem(ConfigService service) {
        this(ChooseAccountActivity$AccountItem$Type.nonaccountservice);
        this.service = service;
    }

    ChooseAccountActivity$AccountItem(SectionListItem sectionListItem, ConfigService service) {
        this(ChooseAccountActivity$AccountItem$Type.sectionlist);
        this.sectionListItem = sectionListItem;
        this.service = service;
    }

    static ChooseAccountActivity$AccountItem header(String sectionName) {
        ChooseAccountActivity$AccountItem item = new ChooseAccountActivity$AccountItem(ChooseAccountActivity$AccountItem$Type.header);
        item.sectionName = sectionName;
        return item;
    }

    final boolean isHeader() {
        return type == ChooseAccountActivity$AccountItem$Type.header;
    }
}
