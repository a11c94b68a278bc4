/*
 * Format$Selector that reads the remote id straight from a Section's tocSection.
 */
package flipboard.service;

import flipboard.toolbox.Format$Selector;

class Flap$UpdateRequest$2
    implements Format$Selector
{

    final flipboard.service.Flap$UpdateRequest request;

    Flap$UpdateRequest$2(flipboard.service.Flap$UpdateRequest request)
    {
        this.request = request;
    }

    @Override
    public final String remoteId(Object obj)
    {
        return ((Section)obj).tocSection.remoteid;
    }
}
