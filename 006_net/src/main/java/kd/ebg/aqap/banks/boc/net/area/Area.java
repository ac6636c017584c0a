package kd.ebg.aqap.banks.boc.net.area;

/**
 * One of the bank's areas: its name (a province or city, as written in addresses) and the bank's
 * area code for it.
 */
public class Area {

    private final String name;
    private final String areaCode;

    public Area(String name, String areaCode) {
        this.name = name;
        this.areaCode = areaCode;
    }

    public String getName() {
        return name;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
