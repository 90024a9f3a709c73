package cc.bridenex.community.modules.app;

import com.mellevia.Helpers.AppBootstrap.BusEvent;

/**
 * Holds an index, a position and a label; all fields are public and mutable.
 */
public class IndexedLabel extends BusEvent {
    public int index;
    public int position;
    public String label;

    public IndexedLabel(int index, int position, String label) {
        this.index = index;
        this.position = position;
        this.label = label;
    }
}
