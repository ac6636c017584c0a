// Stand-in for the host platform's page cache (kd.bos): string values kept for the life of one page.
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    /** A null value removes the key. */
    void put(String key, String value);
}
