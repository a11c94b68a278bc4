/*
 * Type token whose generic parameter tells the JSON parser to build a map of string keys to
 * DefaultSectionInfo lists; it declares no behaviour of its own.
 */
package flipboard.service;

import flipboard.json.TypeDescriptor;
import flipboard.model.DefaultSectionInfo;

import java.util.ArrayList;
import java.util.Map;

class DefaultSectionsTypeDescriptor extends TypeDescriptor<Map<String, ArrayList<DefaultSectionInfo>>> {
    final DefaultSectionsMapper outer;
    DefaultSectionsTypeDescriptor(DefaultSectionsMapper pOuter) {
        super();
        outer = pOuter;
    }
}
