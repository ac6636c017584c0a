/*
 * Parses a SWIFT application header (block 2) from its raw text into typed fields. The parser
 * reads the fields by fixed character positions and derives a Date from the sender date and input
 * time.
 */
package kd.ebg.aqap.proxy.swift.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.ebg.aqap.proxy.swift.exception.SwiftException;
import kd.ebg.egf.common.log.EBGLogger;

public final class SwiftApplicationHeaderBlock extends SwiftBlock {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SwiftApplicationHeaderBlock.class);
    private static final long serialVersionUID = 1L;
    public static final String BLOCKTYPE = "2:";
    private String ioType;// 消息的输入输出标识。I发送MT消息（I类型消息），O接收MT消息（O类型消息）
    private String messageType;//消息类型
    private String inputTime;//会话头部块里面的发送时间
    private String mir;//消息输入参考（MIR）
    //分割为senderDate+inputTime，然后使用SimpleDateFormat解析为Date
    private Date outputDateTime;//报文发送时间
    private String senderDate = "";//当前日期
    private String receiverBIC = "";//当前接收银行编号
    private String uniqueReference = "";//唯一参考
    private String messagePriority;//报文优先级

    /**
     * A null text leaves every field at its default. Any format error is logged at info level and
     * not thrown. Fields set before the failure keep their values, and fields after it keep their
     * defaults.
     */
    @Override
    public void parserText() {
        if(unParserText==null){
            return;
        }
        try {
            // A trimmed length of 51 means 3 characters of "{2:", 47 characters of content and the
            // closing "}".
            if (unParserText.trim().length() != 51) {
                String msg = "Parse Application Header Block error, the length of unParserText is not 51.";
                throw new SwiftException(msg);
            }
            String content = getUnParserText().trim();
            if (!content.startsWith("{" + SwiftApplicationHeaderBlock.BLOCKTYPE)) {
                throw new SwiftException("The block start is not matched for SwiftApplicationHeaderBlock : " + content.substring(0, 3));
            }
            if (!content.endsWith("}")) {
                throw new SwiftException("The block end is not matched for SwiftApplicationHeaderBlock : " + content.substring(content.length() - 1));
            }
            // Positions below count from the start of the 47 characters between "{2:" and "}".
            content = content.substring(3, content.length() - 1);
            ioType = content.substring(0, 1);
            messageType = content.substring(1, 4);
            inputTime = content.substring(4, 8);
            // The 28-character MIR spans indices 8 to 36, so the sender date and the start of the
            // receiver BIC read below are also part of it.
            mir = content.substring(8, 36);
            senderDate = content.substring(8, 14);
            receiverBIC = content.substring(14, 26);//接收银行BIC在content中的index=14到26
            uniqueReference = content.substring(26, 46);
            messagePriority = content.substring(46, 47);
            // Ten digits are parsed, six yyMMdd digits from senderDate followed by four HHmm
            // digits from inputTime, in the JVM's default time zone. If parsing fails, every
            // string field is already set and only outputDateTime stays unset.
            outputDateTime = new SimpleDateFormat("yyMMddHHmm").parse(senderDate + inputTime);
        } catch (ParseException e) {
            logger.info("头部信息块2的时间格式有误：{}。", unParserText);
        } catch (Exception e) {
            logger.info("头部信息块2的格式有误：{}。", unParserText);
        }
    }

    public String getMessageType() {
        return messageType;
    }

    public Date getOutputDateTime() {
        return outputDateTime;
    }

    public String getMessagePriority() {
        return messagePriority;
    }

    public String getIOType() {
        return ioType;
    }

    public String getMIR() {
        return mir;
    }

    public String getInputTime() {
        return inputTime;
    }

    public String getSenderDate() {
        return senderDate;
    }

    public String getReceiverBIC() {
        return receiverBIC;
    }

    public String getUniqueReference() {
        return uniqueReference;
    }

    @Override
    public String toString() {
        return "Block2{" +
                "messageType='" + messageType + '\'' +
                ", senderDate='" + senderDate + '\'' +
                ", receiverBIC='" + receiverBIC + '\'' +
                ", uniqueReference='" + uniqueReference + '\'' +
                '}';
    }

}
