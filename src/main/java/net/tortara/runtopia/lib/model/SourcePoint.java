package net.tortara.runtopia.lib.model;

import org.litepal.crud.DataSupport;

/**
 * A table kept on the device whose rows are cleared when the user signs out.
 */
public class SourcePoint extends DataSupport {
}
