/*
 * Queries transaction details for an account, ten records per page, and maps each record to a
 * DetailInfo. pack turns an initial page value of 0 into 1 and hands that record offset to
 * DetailPacker. parseDetail reads the common header and uses isLastPage to decide whether to
 * advance the offset by ten or mark the last page. It then converts each record, filling in the
 * time, debit or credit amount, balance and a receipt number made unique within the response. The
 * response code SE50043 yields an empty list instead of an error.
 */
package kd.ebg.aqap.banks.ncb.dc.detail;

import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ncb.dc.helper.Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 查询交易明细
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
  private static final int PAGE_SIZE = 10; //页面大小
  private EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

  @Override
  public void configFactory(ConnectionFactory factory) {
    // Same servlet path as the history balance query.
    factory.setUri("/i2sc-client/ClientServlet/client.do");
  }

  @Override
  public String getDeveloper() {
    return "developer02";
  }

  @Override
  public String getBizCode() {
    return "0003";
  }

  @Override
  public String getBizDesc() {
    return ResManager.loadKDString("查询交易明细", "DetailImpl_0",
      "ebg-aqap-banks-ncb-dc");
  }


  @Override
  public String pack(BankDetailRequest bankDetailRequest) {
    String pageTag = getCurrentPage();
    if ("0".equals(pageTag)) {
      pageTag = "1";  //页码从1开始
      setCurrentPage(pageTag);
    }
    // The offset string, not a page number, is what DetailPacker receives.
    return new DetailPacker().packHisDetail(bankDetailRequest, pageTag);
  }

  @Override
  public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest,
                                    String rspStr) {
    return new EBBankDetailResponse(parseDetail(bankDetailRequest, rspStr));
  }

  @Override
  public boolean isSupportPage() {
    return true;
  }

  public List<DetailInfo> parseDetail(BankDetailRequest request, String rspStr) {
    List<DetailInfo> detailList = new ArrayList<>();
    Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
//    检查公共报文头
    BankResponse bankResponse = Parser.parserCommonInfo(root);
    // Paging is settled before the response code is checked. A failed response counts as the last
    // page, so the flag is already set when the exception below is thrown.
    if (!isLastPage(bankResponse, root)) {
      //每页默认10笔，每请求一页，当前页码加10
      int nextPageTag = Integer.parseInt(getCurrentPage()) + PAGE_SIZE;
      // Example: offset 1 with a full page and total_count 30 gives next offset 11, then 21.
      setCurrentPage(nextPageTag);
    } else {
      setLastPage(Boolean.TRUE);
    }
    if ("000000".equals(bankResponse.getResponseCode())) {
      Element resBody = JDomUtils.getChildElement(root, "body");
      // Counts repeats of a receipt number within this one response only, so identical numbers on
      // different pages get no suffix.
      Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
      Element list = JDomUtils.getChildElement(resBody, "tran_record_list"); //交易清单
      List<Element> records = list.getChildren("record"); //交易记录
      String accNo = JDomUtils.getChildText(resBody, "acct_no");
      String accName = JDomUtils.getChildText(resBody, "acct_name");

      for (int i = 0; i < records.size(); i++) {
        Element record = records.get(i);
        DetailInfo detail = new DetailInfo();
        // Any exception while mapping one record, including the time-format and debit/credit
        // errors thrown below, is logged and that record alone is dropped; the rest of the page
        // continues.
        try {
          detail.setCurrency(request.getBankCurrency());
          detail.setOppAccNo(JDomUtils.getChildText(record, "payee_account_no"));
          detail.setOppAccName(JDomUtils.getChildText(record, "payee_account_name"));
          detail.setAccName(accName);
          detail.setAccNo(accNo);

          //  交易流水号  日期 时间
          String core_seq_no = JDomUtils.getChildText(record, "core_seq_no");
          String transferDate = JDomUtils.getChildText(record, "tran_date");//交易日期
          String transferTime = JDomUtils.getChildText(record, "tran_time");//交易时间

          // tran_date must be yyyyMMdd and tran_time HHmmss; they are joined with a space to match
          // the pattern.
          try {
            //日期与时间拼接后解析
            detail.setTransTime(
              LocalDateTime.parse(transferDate + " " + transferTime,
                DateTimeFormatter.ofPattern("yyyyMMdd HHmmss")));
            detail.setTransDate(LocalDateUtil.parserDate(transferDate));
          } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易时间转换格式错误。", "DetailImpl_1", "ebg-aqap-banks-ncb-dc", new Object[0]), e);
          }

          // A missing or non-numeric amount throws here, and the catch below drops the record.
          BigDecimal amount = new BigDecimal(JDomUtils.getChildText(record, "tran_amount"));
          String CDFlag = record.getChildTextTrim("cd_flag");//借贷标记
          // The flag is compared case-insensitively, so d and c are also accepted; a missing
          // cd_flag throws on the null and drops the record.
          if (CDFlag.equalsIgnoreCase("D")) {   //借
            detail.setDebitAmount(amount);
            detail.setCreditAmount(new BigDecimal(0));
          } else if (CDFlag.equalsIgnoreCase("C")) {   //贷
            detail.setDebitAmount(new BigDecimal(0));
            detail.setCreditAmount(amount);
          } else {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getDetailCDFlagErrorTips(CDFlag));
          }

          //设置余额
          BigDecimal balance = BigDecimalHelper.str2BigDecimalForBalance(record.getChildTextTrim("curbal"), true); //余额
          // The second argument is passed to BigDecimalHelper unchanged; the trimmed curbal text
          // is converted there.
          detail.setBalance(balance);//余额
          detail.setUseCn(JDomUtils.getChildText(record, "pay_usage"));//用途
          detail.setExplanation(JDomUtils.getChildText(record, "remark"));

          // The same JSON feeds both the detail's jsonMap and the receipt number, so both derive
          // from the record's structured data.
          String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(record);
          detail.setJsonMap(jsonStr);
          detail.setBankDetailNo(core_seq_no);
          String transDate = LocalDateUtil.formatDate(detail.getTransDate());
          String receiptNo = MatchRule.getInstance()
            .getReceiptNo(request.getAcnt().getAccNo(), transDate, jsonStr);
          //设置交易流水号
          if (countMap.containsKey(receiptNo)) {
            // First occurrence keeps the bare number, stored with count 0; the second becomes
            // number-0001 and the third number-0002.
            int count = countMap.get(receiptNo);
            count++;
            countMap.put(receiptNo, count);
            receiptNo = receiptNo + "-" + String.format("%04d", count);
          } else {
            countMap.put(receiptNo, 0);
          }
          detail.setReceiptNo(receiptNo);
        } catch (Exception e) {
          // Only the message is logged, without the stack trace.
          logger.error(e.getMessage());
          continue;
        }
        detailList.add(detail);
      }
    } else {
      // SE50043 leaves the list empty and returns it; any other failing code throws with the
      // bank's code and message.
      if (!("SE50043".equals(bankResponse.getResponseCode()))) {//如果错误码是SE50043,代表无数据，不算错误
        String.format(ResManager.loadKDString("明细查询失败 :%1$s。",
            "DetailImpl_3", "ebg-aqap-banks-ncb-dc"),
          bankResponse.getResponseMessage());
        throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(bankResponse.getResponseCode(), bankResponse.getResponseMessage()));
      }
    }
    return detailList;
  }

  /**
   * 判断是否为最后一页
   *
   * @return 是最后一页时为true
   */
  public boolean isLastPage(BankResponse bankResponse, Element root) {
    // A non-success code ends paging at once, without reading the body.
    if (!"000000".equals(bankResponse.getResponseCode())) {//为true时最后一页，返回码不是成功码，直接退出
      logger.info("最后一页：返回码不是成功码");
      return true;
    }
    Element body = JDomUtils.getChildElement(root, "body");
    // current_count is the 1-based number of the first record on this page; both counts are parsed
    // before the list checks, so a missing or non-numeric value throws out of parseDetail instead
    // of ending paging.
    int currentCount = Integer.parseInt(body.getChildText("current_count")); //当前序号[1:1]，如001（若该笔记录是第1笔，则为001
    int totalCount = Integer.parseInt(body.getChildText("total_count")); //总笔数

    Element list = JDomUtils.getChildElement(body, "tran_record_list");
    // No record list or no records means nothing more to fetch.
    if (list == null) {
      return true;
    }
    List<Element> records = list.getChildren("record");
    if (records == null) {
      return true;
    }

    // A short page cannot be followed by more records.
    if (records.size() < PAGE_SIZE) {  //得到的nodeList不够10条,判断为最后一页
      logger.info("当前笔数小于" + PAGE_SIZE + "，为最后一页");
      return true;
    }
    // Example: current_count 11 on a full page gives 11 - 1 + 10 = 20 records seen. A total of 20
    // ends paging, while 25 requests another page.
    int currentTotalCount = currentCount - 1 + PAGE_SIZE;   //当前总笔数等于 上一页查询时当前页数-1+当页请求数量
    if (currentTotalCount >= totalCount) {  //通过总笔数判断,最后一页
      return true;
    }
    logger.info("*****存在下一页******");
    //都不满足,还有下一页
    return false;
  }

}
