package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * Reply of the TOC clusters request: sections grouped for the board view.
 */
public class TocClusterResponse extends JsonSerializable {
    public List<TocSection> tocClusters;
}
