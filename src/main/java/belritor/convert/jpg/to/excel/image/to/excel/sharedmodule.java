package belritor.convert.jpg.to.excel.image.to.excel;

/**
 * A module named only in the field lists; it has nothing but its process globals.
 */
public class sharedmodule {
    public static String _process_globals() throws Exception {
        return "";
    }
}
