/*
 * Type token that carries List<SectionPageTemplate> to the JSON list parser used by
 * loadSectionLayouts.
 */
package flipboard.app;

import flipboard.json.TypeDescriptor;
import flipboard.model.SectionPageTemplate;

import java.util.List;

class FlipboardApplication$7 extends TypeDescriptor<List<SectionPageTemplate>> {
        final FlipboardApplication application;

        FlipboardApplication$7(FlipboardApplication application) {
            this.application = application;
        }
    }
