package kd.ebg.aqap.banks;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.ebg.aqap.example.Host;
import kd.ebg.egf.common.cache.CosmicCache;

/** A Host run file of one bank version: login L1 of customer C1, CNY account ACC, bank settings, a job, the bank's replies. */
public final class RunFile {
    public static final String ACC = "6200000001";

    public final JSONObject run = new JSONObject();
    private final String version;
    public String batch;

    public RunFile(String version) {
        this.version = version;
        run.put("setup", new JSONObject());
        run.put("context", JSON.parseObject("{customId:'C1',bankLogin:'L1'}").fluentPut("bankVersion", version));
        row("aqap_iso_currency", "{number:'CNY',name:'人民币',enable:'1'}");
        row("aqap_bank", "{number:'" + version + "',name:'" + version + "',enable:'1'}");
        row("aqap_bank_login", "{number:'L1',bank_version_id:'" + version + "',custom_id:'C1',enable:'1'}");
        row("aqap_bank_acnt", "{number:'" + ACC + "',name:'示例有限公司',custom_id:'C1',bank_login_id:'L1',bank_version_id:'"
                + version + "',iso_currency:'CNY',bank_name:'银行',enable:'1'}");
        login("ip", "127.0.0.1");
    }

    public RunFile row(String entity, String json) {
        JSONObject setup = run.getJSONObject("setup");
        setup.computeIfAbsent(entity, k -> new JSONArray());
        setup.getJSONArray(entity).add(JSON.parseObject(json));
        return this;
    }

    /** A bank-login parameter. */
    public RunFile login(String key, String value) {
        return row("aqap_bank_login_config", new JSONObject().fluentPut("bank_login_id", "L1").fluentPut("bank_config_id", key)
                .fluentPut("bank_config_value", value).toJSONString());
    }

    /** A bank setting of the version. */
    public RunFile property(String key, String value) {
        return property(key, value, version);
    }

    /** A bank setting of an object (an account for per-account items). */
    public RunFile property(String key, String value, String objectId) {
        return row("aqap_object_properties", new JSONObject().fluentPut("object_name", "BANK_BUSINESS").fluentPut("object_id", objectId)
                .fluentPut("attr_key", key).fluentPut("attr_value", value).toJSONString());
    }

    public RunFile replies(String... replies) {
        run.put("replies", new JSONArray().fluentAddAll(Arrays.asList(replies)));
        return this;
    }

    public RunFile charset(String charset) {
        run.put("charset", charset);
        return this;
    }

    public RunFile job(String json) {
        run.put("job", JSON.parseObject(json));
        return this;
    }

    /** Balance of ACC on a day (yyyyMMdd) through BalanceConvert; history: through QueryBalSplitDaysUnit. */
    public RunFile balance(boolean history, String day) {
        return job("{kind:'balance',history:" + history + ",request:{header:{customId:'C1',accNo:'" + ACC + "',currency:'CNY'},"
                + "body:{accNos:['" + ACC + "'],startDate:'" + day + "',endDate:'" + day + "'}}}");
    }

    /** A bank service's call; api and requestClass under kd.ebg.aqap.business; the request gets ACC as its account. */
    public RunFile service(String api, String call, String requestClass, String request) {
        JSONObject body = JSON.parseObject(request);
        body.put("header", JSON.parseObject("{acnt:{accNo:'" + ACC + "',accName:'示例有限公司',currency:'CNY',bankLoginId:'L1',"
                + "bankVersionId:'" + version + "',customID:'C1'},bankCurrency:'CNY'}"));
        body.putIfAbsent("bankCurrency", "CNY");
        return job(new JSONObject().fluentPut("kind", "service").fluentPut("interface", "kd.ebg.aqap.business." + api)
                .fluentPut("call", call).fluentPut("requestClass", "kd.ebg.aqap.business." + requestClass)
                .fluentPut("request", body).toJSONString());
    }

    /** The version's class (simple name under kd.ebg.aqap.banks) that serves the service job, as the host names it. */
    public RunFile impl(String className) {
        run.getJSONObject("job").put("impl", "kd.ebg.aqap.banks." + className);
        return this;
    }

    /** Details of ACC from start to end (yyyy-MM-dd) through IDetail.detail or IHisDetail.hisDetail. */
    public RunFile detail(boolean history, String start, String end) {
        return service("detail.atomic." + (history ? "IHisDetail" : "IDetail"), history ? "hisDetail" : "detail",
                "detail.bank.BankDetailRequest", "{startDate:'" + start + "',endDate:'" + end + "'}");
    }

    /** A PayMethod job of a new batch from ACC; each detail's JSON is laid over a default same-bank company payment. */
    public RunFile pay(String subBizType, String... details) {
        batch = "B" + System.nanoTime();
        JSONArray list = new JSONArray();
        for (int i = 0; i < details.length; i++) {
            JSONObject detail = JSON.parseObject("{detailBizNo:'N" + i + "',accNo:'" + ACC + "',amount:12.5,currency:'CNY',explanation:'货款',"
                    + "useCN:'货款',sameBank:true,individual:false,urgent:false,incomeAccNo:'6222001',incomeAccName:'张三',incomeBankName:'他行',"
                    + "incomeCnaps:'313290000017'}");
            detail.putAll(JSON.parseObject(details[i]));
            list.add(detail.fluentPut("detailSeqID", batch + "-" + i));
        }
        return job(new JSONObject().fluentPut("kind", "method").fluentPut("class", "kd.ebg.aqap.business.payment.PayMethod")
                .fluentPut("request", new JSONObject().fluentPut("header", JSON.parseObject("{customId:'C1',bizType:'pay',accNo:'"
                        + ACC + "',currency:'CNY'}").fluentPut("subBizType", subBizType))
                        .fluentPut("body", new JSONObject().fluentPut("batchSeqID", batch).fluentPut("details", list))).toJSONString());
    }

    /**
     * A later QueryPayMethod job (past the minimum interval between two queries of a batch) over the payments the
     * store holds now (the last run's), which this run's setup gets.
     */
    public RunFile queryPay() {
        JSONArray saved = new JSONArray();
        for (DynamicObject payment : payments()) {
            JSONObject row = new JSONObject();
            payment.propertyNames().forEach(n -> row.put(n, payment.get(n)));
            saved.add(row);
            batch = payment.getString("batch_seq_id");
        }
        run.getJSONObject("setup").put("aqap_bd_paymentinfo", saved);
        CosmicCache.delete("eb_query_pay_C1" + batch);
        return queryPay(batch);
    }

    /** The status query of stored payments of a new batch (SUBMITED from ACC an hour ago), one per JSON laid over them. */
    public RunFile submitted(String... payments) {
        batch = "B" + System.nanoTime();
        String time = LocalDateTime.now().minusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        for (int i = 0; i < payments.length; i++) {
            JSONObject row = JSON.parseObject("{custom_id:'C1',bank_login_id:'L1',acc_no:'" + ACC + "',acc_name:'示例有限公司',amount:'12.50',"
                    + "currency:'CNY',income_acc_no:'6222001',income_acc_name:'张三',status_id:2,update_operation:'system',biz_type:'pay',"
                    + "sub_biz_type:'pay',insert_time:'" + time + "',submit_success_time:'" + time + "'}");
            row.fluentPut("batch_seq_id", batch).fluentPut("bank_batch_seq_id", batch).fluentPut("bank_version_id", version)
                    .fluentPut("detail_seq_id", "D" + (i + 1)).fluentPut("bank_detail_seq_id", "D" + (i + 1));
            row.putAll(JSON.parseObject(payments[i]));
            row("aqap_bd_paymentinfo", row.toJSONString());
        }
        return queryPay(batch);
    }

    public RunFile queryPay(String batchSeqId) {
        return job("{kind:'method',class:'kd.ebg.aqap.business.payment.QueryPayMethod',request:{header:{customId:'C1'},body:{batchSeqId:'"
                + batchSeqId + "'}}}");
    }

    public Host.Outcome go() throws Exception {
        return Host.run(run);
    }

    public static List<DynamicObject> payments() {
        return EntityStore.rows("aqap_bd_paymentinfo");
    }
}
