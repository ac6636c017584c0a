package kd.ebg.aqap.banks.abc.dc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;

/** A run file of ABC_DC for the Host: login ABC01 (front machine: the bank stand-in, TCP), account ACC, the bank's answers. */
final class AbcRun {

    /** Province code 11 and a 15-digit account. */
    static final String ACC = "11012345678901234";
    static final Charset GBK = Charset.forName("GBK");

    final JSONObject run = new JSONObject();
    final JSONObject setup = new JSONObject();
    final Path files;

    AbcRun(String job, String... replies) throws Exception {
        files = Files.createTempDirectory("abc-front");
        run.fluentPut("setup", setup).fluentPut("job", JSON.parseObject(job)).fluentPut("replies", Arrays.asList(replies))
                .put("context", JSON.parseObject("{customId:'C001',bankVersion:'ABC_DC',bankLogin:'ABC01'}"));
        row("aqap_iso_currency", "{number:'CNY',name:'人民币',enable:'1'}");
        row("aqap_bank", "{number:'ABC_DC',name:'农业银行',enable:'1'}");
        row("aqap_bank_currency", "{bank_version:{'$entity':'aqap_bank',number:'ABC_DC'},number:'CNY',bank_currency:'01'}");
        row("aqap_bank_login", "{number:'ABC01',bank_version_id:'ABC_DC',custom_id:'C001',enable:'1'}");
        row("aqap_bank_acnt", "{number:'" + ACC + "',name:'示例农业有限公司',custom_id:'C001',bank_login_id:'ABC01',"
                + "bank_version_id:'ABC_DC',iso_currency:'CNY',bank_name:'中国农业银行',enable:'1'}");
        login("ip", "127.0.0.1").login("exchangePort", "15999").login("exchangeProtocol", "TCP").login("timeout", "1")
                .login("CorpNo", "6688").login("abc_dc_file_path", files.toString());
    }

    /** A job on one of the version's classes of an interface (kd.ebg.aqap.business.), its call and its request. */
    static String service(String api, String impl, String call, String requestClass, String request) {
        return "{kind:'service',interface:'kd.ebg.aqap.business." + api + "',impl:'" + impl + "',call:'" + call
                + "',requestClass:'kd.ebg.aqap.business." + requestClass + "',request:" + request + "}";
    }

    AbcRun row(String entity, String json) {
        if (!setup.containsKey(entity)) {
            setup.put(entity, new JSONArray());
        }
        setup.getJSONArray(entity).add(JSON.parseObject(json));
        return this;
    }

    AbcRun login(String key, String value) {
        return row("aqap_bank_login_config", "{bank_login_id:'ABC01',bank_config_id:'" + key + "',bank_config_value:'" + value + "'}");
    }

    /** A bank setting (objectId: the version, or the account of a per-account item). */
    AbcRun property(String key, String value, String objectId) {
        return row("aqap_object_properties", "{object_name:'BANK_BUSINESS',object_id:'" + objectId + "',attr_key:'" + key + "',attr_value:'" + value + "'}");
    }

    /** A file the front machine wrote into its folder. */
    AbcRun file(String name, String content) throws Exception {
        Files.write(files.resolve(name), content.getBytes(GBK));
        return this;
    }

    /** A pay job (PayMethod) of a new batch from ACC, each detail a default one changed by the given JSON. */
    static String pay(String subBizType, String... details) {
        String batch = "P" + System.nanoTime();
        JSONArray list = new JSONArray();
        for (int i = 0; i < details.length; i++) {
            JSONObject detail = JSON.parseObject("{detailBizNo:'FK-" + i + "',detailSeqID:'" + batch + i + "',accNo:'" + ACC + "',amount:1500,"
                    + "currency:'CNY',explanation:'材料款',sameBank:true,incomeAccNo:'11098765432109876',incomeAccName:'济南供销有限公司',"
                    + "incomeBankName:'中国农业银行济南分行'}");
            detail.putAll(JSON.parseObject(details[i]));
            list.add(detail);
        }
        return "{kind:'method',class:'kd.ebg.aqap.business.payment.PayMethod',request:{header:{customId:'C001',requestSeqID:'R1',bizType:'pay',"
                + "subBizType:'" + subBizType + "',accNo:'" + ACC + "',currency:'CNY'},body:{batchSeqID:'" + batch + "',details:" + list + "}}}";
    }

    /** The status query (QueryPayMethod) of the payments the store holds now, which this run's setup gets. */
    static AbcRun queryPay(String... replies) throws Exception {
        JSONArray saved = new JSONArray();
        for (DynamicObject payment : EntityStore.rows("aqap_bd_paymentinfo")) {
            JSONObject row = new JSONObject();
            payment.propertyNames().forEach(p -> row.put(p, payment.get(p)));
            saved.add(row);
        }
        AbcRun run = new AbcRun("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C001',"
                + "requestSeqID:'R2',bizType:'queryPay'},body:{batchSeqId:'" + saved.getJSONObject(0).getString("batch_seq_id") + "'}}}", replies);
        run.setup.put("aqap_bd_paymentinfo", saved);
        return run;
    }

    /** A front machine answer: the packet head ("0" and the length), then the ap message. */
    static String answer(String code, String respCode, String body) {
        String xml = "<ap><CCTransCode>" + code + "</CCTransCode><RespSource>" + ("0000".equals(respCode) ? "0" : "5") + "</RespSource><RespCode>"
                + respCode + "</RespCode><RespInfo>" + ("0000".equals(respCode) ? "交易成功" : "账户不存在") + "</RespInfo>" + body + "</ap>";
        return "0" + String.format("%-6d", xml.getBytes(GBK).length) + xml;
    }

    static String ok(String code, String body) {
        return answer(code, "0000", body);
    }

    /** The text holds every part. */
    static void has(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), part + " not in " + text);
        }
    }
}
