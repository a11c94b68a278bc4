package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * Root of gift-of-flipboard-personas.json: the magazines offered as gifts.
 */
public class GiftOfFlipboardPersonas extends JsonSerializable {
    public List<Magazine> personas;
}
