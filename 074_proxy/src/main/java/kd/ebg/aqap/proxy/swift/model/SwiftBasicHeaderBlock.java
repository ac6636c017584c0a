/*
 * Parses a SWIFT basic header (block 1) into its five parts by matching the whole text against one
 * fixed-width pattern.
 */
package kd.ebg.aqap.proxy.swift.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.ebg.egf.common.log.EBGLogger;

public final class SwiftBasicHeaderBlock extends SwiftBlock {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SwiftBasicHeaderBlock.class);

    public static final String BLOCKTYPE = "1:";
    /**
     * Every field starts as an empty string and stays empty when the text does not match.
     */
    private String applicationIdentifier="";
    private String serviceIdentifier="";
    private String logicalTerminal="";
    private String sessionNumber="";
    private String sequenceNumber="";

    public String getApplicationIdentifier() {
        return applicationIdentifier;
    }

    public String getServiceIdentifier() {
        return serviceIdentifier;
    }

    public String getLogicalTerminal() {
        return logicalTerminal;
    }

    public String getSessionNumber() {
        return sessionNumber;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public String toString() {
        return "Block1{" +
                "applicationIdentifier='" + applicationIdentifier + '\'' +
                ", serviceIdentifier='" + serviceIdentifier + '\'' +
                ", logicalTerminal='" + logicalTerminal + '\'' +
                ", sessionNumber='" + sessionNumber + '\'' +
                ", sequenceNumber='" + sequenceNumber + '\'' +
                '}';
    }

    /**
     * On a mismatch the method logs at info level and leaves the fields unchanged.
     */
    @Override
    public void parserText(){
        // The pattern requires exactly 29 characters: "{1:", one word character, 2 digits, 12 word
        // characters, 4 digits, 6 digits and "}".
        String regex = "\\{1:(\\w)(\\d{2})(\\w{12})(\\d{4})(\\d{6})}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(unParserText);
        // matches() requires the whole text to fit the pattern, so surrounding whitespace or
        // trailing text causes a mismatch.
        if (matcher.matches()){
            applicationIdentifier = matcher.group(1);
            serviceIdentifier = matcher.group(2);
            logicalTerminal = matcher.group(3);
            sessionNumber = matcher.group(4);
            sequenceNumber = matcher.group(5);
        } else {
            logger.info("头部信息块1的格式有误：{}。", unParserText);
        }
    }

}
