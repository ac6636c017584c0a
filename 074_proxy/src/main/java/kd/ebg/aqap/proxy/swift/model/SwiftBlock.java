package kd.ebg.aqap.proxy.swift.model;

import java.io.Serializable;

/**
 * One block of a SWIFT message, e.g. "{1:F01BANKBEBBAXXX0000000000}". The block's raw text is set
 * first; parserText then fills the block's fields from it.
 */
public abstract class SwiftBlock implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 未解析的报文块原文
     */
    protected String unParserText;

    public String getUnParserText() {
        return unParserText;
    }

    public void setUnParserText(String unParserText) {
        this.unParserText = unParserText;
    }

    /**
     * 解析报文块原文，填充各字段
     */
    public abstract void parserText();
}
