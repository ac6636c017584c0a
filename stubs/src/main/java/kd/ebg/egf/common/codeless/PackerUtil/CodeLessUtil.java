// Replacement for the plug-in framework's (kd.ebg.egf) low-code template reader (response code and field mappings).
package kd.ebg.egf.common.codeless.PackerUtil;

import java.util.Map;

import kd.ebg.egf.common.codeless.CodeLessDocument;
import kd.ebg.egf.common.codeless.CodeLessTemplate;

/**
 * Reads the parts of the run's low-code template (a JSON object, see CodeLessTemplate) that name
 * where things are in the bank's answer. Paths follow CodeLessDocument.
 * <pre>
 * {
 *   "responseCode": {"code": "Head/RetCode", "msg": "Head/RetMsg"},          outer code of the answer
 *   "innerCode":    {"code": "Body/Stt", "code2": "Body/SubStt", "msg": "Body/SttMsg"},
 *   "needInner":    true,                       whether the inner code is read (default: innerCode present)
 *   "batchParser":  false,                      whether a batch answer is matched record by record
 *   "repeater":     "Body/List/Item",           the repeated records
 *   "needParam":    {"debitAmount": "DrAmt", "inner_code": "Stt", ...},   field -> key within a record
 *   "needParamPath":{"bankRefKey": "Body/RefNo", ...},                     field -> path in the answer
 *   "matchParam":   {"SeqNo": "bankDetailSeqId", ...},                     record key -> request field
 *   "results":      [{"app": "QUERY", "code": "0000", "result": "MIDDLE"}, {"code": "*", "result": "ERROR"}],
 *   "innerResults": [{"code": "0", "code2": "*", "result": "SUCCESS"}, ...],
 *   "skip":         [{"key": "DrCr", "op": "=", "value": "X"}, {"key": "AccNo", "op": "<>", "source": "accNo"}],
 *   "extra":        [{"field": "kdFlag", "key": "Memo", "regex": "KD@(\\w+)"}, {"field": "currency", "source": "currency"}]
 * }
 * </pre>
 * Rule semantics are those of ParseUtil.
 */
public final class CodeLessUtil {

    private CodeLessUtil() {
    }

    /** The outer response code and message of the answer. */
    public static ResponseCode getResponseCodeNode(String rspStr) {
        Map<String, String> paths = CodeLessTemplate.current().getStringMap("responseCode");
        CodeLessDocument doc = CodeLessDocument.parse(rspStr);
        ResponseCode code = new ResponseCode();
        code.setCode(read(doc, paths.get("code")));
        String code2 = read(doc, paths.get("code2"));
        if (code2 != null) {
            code.setCode(code.getCode() == null ? code2 : code.getCode() + code2);
        }
        code.setMsg(read(doc, paths.get("msg")));
        return code;
    }

    /** Field name to record key. */
    public static Map<String, String> getNeedParam() {
        return CodeLessTemplate.current().getStringMap("needParam");
    }

    /** Field name to path in the whole answer. */
    public static Map<String, String> getNeedParamPath() {
        return CodeLessTemplate.current().getStringMap("needParamPath");
    }

    /** Record key to request field, all of which must agree for a record to match. */
    public static Map<String, String> getMatchParam() {
        return CodeLessTemplate.current().getStringMap("matchParam");
    }

    private static String read(CodeLessDocument doc, String path) {
        return path == null || path.isEmpty() ? null : doc.value(path);
    }
}
