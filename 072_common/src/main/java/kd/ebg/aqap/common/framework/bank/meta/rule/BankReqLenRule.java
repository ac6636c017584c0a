/*
 * Rewrites a message so that a fixed-width field at a configured position holds the byte length of
 * all text after that field, measured in a configured charset. Callers set index, dataLen,
 * padLeft, padding and charSetName before calling formatLen. A disabled rule returns the input
 * untouched, and any bad setting or unsupported charset logs a warning and returns the input
 * unchanged.
 */
package kd.ebg.aqap.common.framework.bank.meta.rule;

import java.io.UnsupportedEncodingException;

import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 在报文的锚点位置填入锚点之后数据的字节长度
 */
public class BankReqLenRule {
    EBGLogger logger = EBGLogger.getInstance().getLogger(BankReqLenRule.class);
    /**
     * 锚点放置的开始位置
     */
    private int index;
    /**
     * 锚点长度
     */
    private int dataLen;
    /**
     * 填补在左还是右
     */
    private boolean padLeft;
    /**
     * 填充字符，比如为0
     */
    private char padding;
    /**
     * 计算长度使用的字符集
     */
    private String charSetName;
    /**
     * 总的开关
     */
    private boolean enable;

    public BankReqLenRule() {
        // 默认是开关是打开
        this.enable = true;
    }

    public BankReqLenRule(boolean enable) {
        this.enable = enable;
    }

    public String formatLen(String data) {
        //策略开关如果是关闭的，则不进行任何的计算，直接返回
        if (!isEnable()) return data;

        if (StringUtils.isEmpty(data)) {
            logger.warn("待处理的报文数据为空。");
            return "";
        }
        if (index > data.length()) {
            logger.warn("锚点位置配置有误：超过待处理报文数据长度。");
            return data;
        }

        // The field from index to index + dataLen must lie inside data, and a zero width is
        // rejected because no digits could be written.
        if (dataLen == 0 || dataLen > data.length()
                || index + dataLen > data.length()) {
            logger.warn("锚点长度配置有误：超过待处理报文数据长度。");
            return data;
        }

        //计算锚点后边数据的长度
        String content = data.substring(index + dataLen);

        int len = 0;
        try {
            // The count is in bytes, so a multibyte character counts more than once, e.g. three
            // bytes per CJK character in UTF-8.
            len = content.getBytes(charSetName).length;
        } catch (UnsupportedEncodingException e) {
            logger.warn("不支持的字符集", new Object[]{e});
            return data;
        }

        //长度数值的位数不能超过锚点长度
        int size = Integer.toString(len).length();
        // e.g. a length of 12345 has 5 digits and cannot fit a 4-wide field.
        if (size > dataLen) {
            logger.warn("锚点数据长度{}超出限值{}。", size, dataLen);
            return data;
        }

        StringBuilder sb = new StringBuilder();
        //截取小于锚点前的一段字符串
        sb.append(data, 0, index);
        //做字符串补位
        if (!padLeft) {
            sb.append(len);
        }
        // Example: index 2, dataLen 4, padding '0', data "AB0000hello", content "hello" of 5
        // bytes: padLeft gives "AB0005hello", otherwise "AB5000hello".
        for (int i = 0; i < dataLen - size; i++) {
            sb.append(padding);
        }

        if (padLeft) {
            sb.append(len);
        }
        sb.append(content);

        return sb.toString();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public boolean isPadLeft() {
        return padLeft;
    }

    public void setPadLeft(boolean padLeft) {
        this.padLeft = padLeft;
    }

    public char getPadding() {
        return padding;
    }

    public void setPadding(char padding) {
        this.padding = padding;
    }

    public String getCharSetName() {
        return charSetName;
    }

    public void setCharSetName(String charSetName) {
        this.charSetName = charSetName;
    }


    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
