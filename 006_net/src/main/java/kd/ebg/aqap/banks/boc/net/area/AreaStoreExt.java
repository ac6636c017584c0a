package kd.ebg.aqap.banks.boc.net.area;

/**
 * The area codes the bank itself gave (source "bank"); they are preferred to the general ones.
 */
public class AreaStoreExt extends AreaStore {

    private static final AreaStoreExt INSTANCE = new AreaStoreExt();

    public static AreaStoreExt getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean isBankGiven() {
        return true;
    }
}
