/*
 * Re-submits pay attachments whose upload failed or has an unknown status, one task per bank
 * batch. It loads those attachments, groups them by bank batch sequence ID, and raises a retry
 * counter kept in the reversed1 field. For each batch it builds a fresh EBContext from the first
 * attachment's customer, bank version and login. It then submits an AttachmentUploadTask to the
 * attachment upload pool for that customer and login, and the task does the upload and saves the
 * statuses.
 */
package kd.ebg.aqap.business.payment.schedule;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.ebg.aqap.business.payment.bank.BankAttachmentRequest;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.AttachmentUploadTask;
import kd.ebg.aqap.common.entity.biz.status.AttachmentState;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.framework.service.file.PayAttachmentService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class AttachmentUploadJob extends AbstractTask {
	private EBGLogger logger = EBGLogger.getInstance().getLogger(AttachmentUploadJob.class);

	@Override
	public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
		PayAttachmentService payAttachmentService = SpringContextUtil.getBean(PayAttachmentService.class);
		//查询上传失败或状态未知的附件
		List<PayAttachment> attachments = payAttachmentService.findAttachmentsByStatusId(Lists.newArrayList(AttachmentState.FAIL.getId(),AttachmentState.UNKNOWN.getId()));
		if(CollectionUtil.isEmpty(attachments)){
			return;
		}
		//按批次分组
		Map<String, List<PayAttachment>> listMap = attachments.stream().collect(Collectors.groupingBy(PayAttachment::getBankBatchSeqID));
		for (Map.Entry<String, List<PayAttachment>> entry : listMap.entrySet()) {
			List<PayAttachment> lists = entry.getValue();
			//逐个批次重新上传
			String  retryCount = lists.get(0).getReversed1();
			if(StringUtils.isEmpty(retryCount)){
				retryCount="1";
			}
			//最多重试30次
			if(Integer.parseInt(retryCount)>30){
				continue;
			}
			//更新重试次数，每次递增1
			int count =Integer.parseInt(retryCount)+1;
			// The new count goes onto every attachment in the batch, so whichever one comes first
			// next time carries the same value.
			lists.forEach(payAttachment -> {
				payAttachment.setReversed1(String.valueOf(count));
			});
			// Each log and business sequence field gets a newly generated ID, while customer, bank
			// version and login come from the first attachment.
			EBContext context = EBContext.builder().createTime(System.currentTimeMillis())
					.customID(lists.get(0).getCustomID())
					.logRequestSeqID(Sequence.genSequence()).bizName("attachmentUpload").subBizName("attachmentUpload")
					.bankVersionID(lists.get(0).getBankVersionID()).bankLoginID(lists.get(0).getBankLoginID())
					.logBizSeqID(Sequence.genSequence()).bizSeqID(Sequence.genSequence())
					.requestSeqID(Sequence.genSequence())
					.loggerBatchNo(Sequence.genSequence()).loggerDetailNo(Sequence.genSequence())
					.loggerBankNo(Sequence.genSequence()).build();
			BankAcnt bankAcnt  = new BankAcnt();
			context.setBankAcnt(bankAcnt);
			EBContext.setContext(context);
			BankAttachmentRequest bankAttachmentRequest = new BankAttachmentRequest();
			bankAttachmentRequest.setPayAttachments(lists);
			String taskID = "";
			try {
				// If the business task cannot be registered, the error is only logged, and the
				// upload task is still submitted with an empty task ID.
				taskID = EBThreadPools.createBizTask(context);
			} catch (Throwable e) {
				logger.monitorInfo("createBizTask fail :" + e.getMessage());
			}
			AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(bankAttachmentRequest,context);
			attachmentUploadTask.setTaskId(taskID);
			// The pool is picked by the customer ID and bank login ID taken from the batch's first
			// attachment.
			EBThreadPools.getAttachmentUploadThreadPool(context.getCustomID(), context.getBankLoginID())
					.submit(attachmentUploadTask);
		}

	}
}
