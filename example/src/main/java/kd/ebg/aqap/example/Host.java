package kd.ebg.aqap.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bank.front.BankFrontServer;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.bos.schedule.executor.AbstractTask;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.balance.utils.BalanceConvert;
import kd.ebg.aqap.business.balance.utils.QueryBalSplitDaysUnit;
import kd.ebg.aqap.business.detail.DetailQueryImpl;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequest;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;

/**
 * Plays the host: loads a run file's setup into the host store, starts the bank's stand-in with the run's replies,
 * runs the job through the project's own entry and prints the result and what the bank received.
 * Usage: {@code Host run.json}.
 */
public final class Host {

    private Host() {
    }

    public static void main(String[] args) throws Exception {
        JSONObject run = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        Outcome outcome = run(run);
        System.out.println(JSON.toJSONString(outcome.result, SerializerFeature.PrettyFormat,
                SerializerFeature.WriteDateUseDateFormat, SerializerFeature.DisableCircularReferenceDetect));
        for (String request : outcome.received) {
            System.out.println("--- the bank received:");
            System.out.println(request);
        }
    }

    /** What a run gives back: the job's result and each request the bank received. */
    public static final class Outcome {
        public final Object result;
        public final List<String> received;

        Outcome(Object result, List<String> received) {
            this.result = result;
            this.received = received;
        }
    }

    public static Outcome run(JSONObject run) throws Exception {
        EntityStore.clear();
        JSONObject setup = run.getJSONObject("setup");
        if (setup != null) {
            for (String entity : setup.keySet()) {
                for (Object row : setup.getJSONArray(entity)) {
                    EntityStore.put(entity, (JSONObject) row);
                }
            }
        }
        JSONArray replies = run.getJSONArray("replies");
        BankFrontServer bank = null;
        BankSftp sftp = null;
        JSONObject context;
        try {
            if (replies != null) {
                Charset charset = Charset.forName(run.getString("charset") == null ? "GBK" : run.getString("charset"));
                bank = new BankFrontServer(charset, replies.toJavaList(String.class));
                pointLoginsAt(bank.getPort());
            }
            // an oversea bank's SFTP server: the stand-in over a copy of the run's folder
            sftp = run.getJSONObject("sftp") == null ? null : new BankSftp(run.getJSONObject("sftp"));
            if (sftp != null && bank != null) {
                // the front machine is the bank stand-in: the SFTP server is the one attachments go to (upload_sftp_*)
                for (DynamicObject login : EntityStore.rows("aqap_bank_login")) {
                    setLoginParameter(login.getString("number"), "upload_sftp_ip", "127.0.0.1");
                    setLoginParameter(login.getString("number"), "upload_sftp_port", String.valueOf(sftp.getPort()));
                }
            } else if (sftp != null) {
                pointLoginsAt(sftp.getPort());
            }
            // files in the host's file service (e.g. payment attachments): path -> text
            JSONObject files = run.getJSONObject("files");
            if (files != null) {
                Path root = Paths.get(System.getProperty("kd.fileservice.root", Paths.get(System.getProperty("java.io.tmpdir"), "kd-fileservice").toString()));
                for (String path : files.keySet()) {
                    Path file = root.resolve(path.replaceFirst("^[/\\\\]+", ""));
                    Files.createDirectories(file.getParent());
                    Files.write(file, files.getString(path).getBytes(StandardCharsets.UTF_8));
                }
            }
            context = run.getJSONObject("context") == null ? new JSONObject() : run.getJSONObject("context");
            EBContext.setContext(EBContext.builder().customID(context.getString("customId"))
                    .bankVersionID(context.getString("bankVersion")).bankLoginID(context.getString("bankLogin"))
                    .bizName(run.getJSONObject("job").getString("kind")).build());
        } catch (Exception | Error e) {
            if (bank != null) {
                bank.close();
            }
            if (sftp != null) {
                sftp.close();
            }
            throw e;
        }
        try {
            Object result = runJob(run.getJSONObject("job"), context);
            awaitBackgroundWork();
            List<String> received = bank == null ? new ArrayList<>() : bank.getReceived();
            if (sftp != null) {
                received.addAll(sftp.received());
            }
            return new Outcome(result, received);
        } finally {
            EBContext.destroy();
            if (bank != null) {
                bank.close();
            }
            if (sftp != null) {
                sftp.close();
            }
        }
    }

    /**
     * A pay or payment-status job hands the bank's part to the host's thread pools and answers at once: waits (up to
     * 30 s) until no payment is still being packaged or submitted (status 0/1) and no recorded query task is waiting
     * or running. BankPayTask records no end of its task, its payments' states tell it instead.
     */
    private static void awaitBackgroundWork() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && hasBackgroundWork()) {
            Thread.sleep(100);
        }
    }

    private static boolean hasBackgroundWork() {
        for (DynamicObject payment : EntityStore.rows("aqap_bd_paymentinfo")) {
            int status = payment.getInt("status_id");
            if (status == 0 || status == 1) {
                return true;
            }
        }
        for (DynamicObject task : EntityStore.rows("aqap_biz_task")) {
            String status = task.getString("status");
            if (!"pay".equals(task.getString("biz_name")) && ("0".equals(status) || "1".equals(status))) {
                return true;
            }
        }
        return false;
    }

    /** The bank's front machine is the stand-in on this machine: every login's ip and port point at it. */
    private static void pointLoginsAt(int port) {
        for (DynamicObject login : EntityStore.rows("aqap_bank_login")) {
            String number = login.getString("number");
            // a bank whose code reads a whole gateway URL from "ip" (e.g. huifu's https://api...) gets the stand-in's URL
            String ip = loginParameter(number, "ip");
            setLoginParameter(number, "ip", ip != null && ip.contains("://") ? "http://127.0.0.1:" + port : "127.0.0.1");
            setLoginParameter(number, "exchangePort", String.valueOf(port));
        }
    }

    private static String loginParameter(String login, String key) {
        for (DynamicObject row : EntityStore.rows("aqap_bank_login_config")) {
            if (login.equals(row.getString("bank_login_id")) && key.equals(row.getString("bank_config_id"))) {
                return row.getString("bank_config_value");
            }
        }
        return null;
    }

    private static void setLoginParameter(String login, String key, String value) {
        for (DynamicObject row : EntityStore.rows("aqap_bank_login_config")) {
            if (login.equals(row.getString("bank_login_id")) && key.equals(row.getString("bank_config_id"))) {
                row.set("bank_config_value", value);
                EntityStore.save(new DynamicObject[] {row}, true);
                return;
            }
        }
        Map<String, Object> row = new HashMap<>();
        row.put("bank_login_id", login);
        row.put("bank_config_id", key);
        row.put("bank_config_value", value);
        EntityStore.put("aqap_bank_login_config", row);
    }

    private static Object runJob(JSONObject job, JSONObject context) throws Exception {
        String version = context.getString("bankVersion");
        String kind = job.getString("kind");
        switch (kind) {
            case "balance": {
                // a client's balance request: converted, run by the bank's today or history balance service
                BankBalanceRequest request = BalanceConvert.convert(job.getObject("request", BatchBalanceRequest.class));
                // the host's balance service hands the bank service the account list too (BalanceConvert leaves it unset)
                if (request.getBankAcntList() == null) {
                    request.setBankAcntList(java.util.Collections.singletonList(request.getAcnt()));
                }
                EBBankBalanceResponse response;
                if (job.getBooleanValue("history")) {
                    response = QueryBalSplitDaysUnit.getInstance().hisBalance(request,
                            BankBundleManager.getInstance().getImpl(version, IHisBalance.class, request));
                } else {
                    response = BankBundleManager.getInstance().getImpl(version, IBalance.class, request).balance(request);
                }
                return BalanceConvert.convert(response);
            }
            case "service": {
                // a bank service: the version's implementation of the interface, and the service's own call
                Class<?> api = Class.forName(job.getString("interface"));
                Class<?> requestClass = Class.forName(job.getString("requestClass"));
                Object request = job.getObject("request", requestClass);
                // "impl" names the class when several of the version's classes serve the interface (e.g. deposits)
                Object impl = job.containsKey("impl")
                        ? BankBundleManager.getInstance().getImplByClassName(version, api, job.getString("impl"))
                        : BankBundleManager.getInstance().getImpl(version, api, request);
                if (impl == null) {
                    throw new IllegalStateException("no " + api.getSimpleName() + " of " + version + " matches");
                }
                try {
                    return findMethod(impl.getClass(), job.getString("call"), requestClass).invoke(impl, request);
                } catch (InvocationTargetException e) {
                    // the service's own failure, not the reflective call's
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
            case "method": {
                // a client request: the entry (e.g. PayMethod, QueryPayMethod) with the client's request
                EBServiceMethod<Object, Object> method = (EBServiceMethod<Object, Object>) Class.forName(job.getString("class"))
                        .getDeclaredConstructor().newInstance();
                Object request = job.getObject("request", requestType(method.getClass()));
                return method.executeClientRequest(request, EBContext.getContext());
            }
            case "receipt": {
                // one day's details for a receipt
                DetailQueryImpl query = new DetailQueryImpl();
                query.init();
                return query.queryDetailFromReceipt(version, context.getString("bankLogin"), job.getString("accNo"),
                        LocalDate.parse(job.getString("transDate")), job.getString("currency"));
            }
            case "task": {
                // a scheduled task as the host's scheduler calls it
                AbstractTask task = (AbstractTask) Class.forName(job.getString("class")).getDeclaredConstructor().newInstance();
                Map<String, Object> params = job.getJSONObject("params") == null ? new HashMap<>() : job.getJSONObject("params");
                task.execute(RequestContext.get(), params);
                // a task may hand its work to the host's thread pools (e.g. AttachmentUploadJob): the store once that is done
                awaitBackgroundWork();
                // the store after the task, each row as its property map
                return store();
            }
            case "form":
                // a form plug-in on the host's UI stand-in: opened, the user's actions applied; what the page shows
                return Forms.open(job);
            default:
                throw new IllegalArgumentException("unknown job kind: " + kind);
        }
    }

    /** The host store, entity by entity, each row as its property map. */
    static Map<String, Object> store() {
        Map<String, Object> store = new LinkedHashMap<>();
        for (String entity : EntityStore.entities()) {
            store.put(entity, plain(EntityStore.rows(entity)));
        }
        return store;
    }

    /** A row (references and entries too) as plain maps and lists. */
    static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String name : ((DynamicObject) value).propertyNames()) {
                map.put(name, plain(((DynamicObject) value).get(name)));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(plain(item));
            }
            return list;
        }
        return value;
    }

    private static Method findMethod(Class<?> type, String name, Class<?> argType) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isAssignableFrom(argType)) {
                return m;
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no " + name + "(" + argType.getSimpleName() + ")");
    }

    private static Type requestType(Class<?> type) {
        for (Type t : type.getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == EBServiceMethod.class) {
                return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        throw new IllegalArgumentException(type.getName() + " is no EBServiceMethod");
    }
}
