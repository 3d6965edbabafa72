/*
 * An immutable holder of three strings for one listed app: the name shown, the icon URL that
 * ShareAppAdapter fetches, and the link that is opened when the app is chosen.
 */
package movie.maker.shivavideomaker.FirstPackage;

/** One app of the "more apps" list: its name, its icon's URL and the link that opens it. */
public class ShareAppItem {

    private final String name;
    private final String icn;
    private final String path;

    public ShareAppItem(String name, String icn, String path) {
        this.name = name;
        this.icn = icn;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getIcn() {
        return icn;
    }

    public String getPath() {
        return path;
    }
}
