/*
 * Format$Selector that reads the remote id from a Flap$SectionInfo by going through its section to
 * the tocSection.
 */
package flipboard.service;

import flipboard.toolbox.Format$Selector;

class Flap$UpdateRequest$1
    implements Format$Selector
{

    final flipboard.service.Flap$UpdateRequest request;

    Flap$UpdateRequest$1(flipboard.service.Flap$UpdateRequest request)
    {
        this.request = request;
    }

    @Override
    public final String remoteId(Object obj)
    {
        return ((flipboard.service.Flap$SectionInfo)obj).section.tocSection.remoteid;
    }
}
