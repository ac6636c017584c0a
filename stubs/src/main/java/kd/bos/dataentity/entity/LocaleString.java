// Stand-in for the host platform's multi-language text (kd.bos): one text for the current language.
package kd.bos.dataentity.entity;

public class LocaleString {

    private String localeValue;

    public LocaleString(String value) {
        this.localeValue = value;
    }

    public String getLocaleValue() {
        return localeValue;
    }

    @Override
    public String toString() {
        return localeValue == null ? "" : localeValue;
    }
}
