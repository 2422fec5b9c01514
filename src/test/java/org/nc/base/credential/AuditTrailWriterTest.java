/*
 * Tests AuditTrailWriter through a subclass whose log methods record the id they are given or,
 * when flagged, throw. One test checks that each startLog call returns OK and passes its log
 * method the id later returned by getTrxId, with a different id per call. The other captures log4j
 * output and checks that failed log calls still return OK and are alerted with the user, the entry
 * and the activity, in call order.
 */
package org.nc.base.credential;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.nc.base.BusinessRequestStatusType;

public class AuditTrailWriterTest {

	static class AuditWriter extends AuditTrailWriter {
		List<String> ids = new ArrayList<String>();
		/**
		 * When true, every log method throws instead of recording, so each startLog call meets a
		 * failing repository.
		 */
		boolean repositoryDown;

		private String log(String uuid) {
			if (repositoryDown) {
				throw new IllegalStateException("audit repository down");
			}
			// Ids are kept in call order, so indexes 0, 1 and 2 match the new, update and delete
			// calls.
			ids.add(uuid);
			return uuid;
		}

		public String logNewRecord(String uuid, String trxReqCode, RequestedUser user, Object entry, String executedApp) {
			return log(uuid);
		}

		public String logUpdateRecord(String uuid, String trxReqCode, RequestedUser user, Object entry, Object diff,
				String executedApp) {
			return log(uuid);
		}

		public String logDeleteRecord(String uuid, String trxReqCode, RequestedUser user, Object entry, String executedApp) {
			return log(uuid);
		}

		public String logSendRecord(String uuid, String trxReqCode, RequestedUser user, Object entry, String executedApp) {
			return log(uuid);
		}

		public void completedLoggingActivity(BusinessRequestStatusType status) {
		}
	}

	static RequestedUser ann() {
		RequestedUser user = new RequestedUser();
		user.setLogonName("ann");
		return user;
	}

	@Test
	public void startLogCallsTheLogMethodsWithANewId() {
		AuditWriter writer = new AuditWriter();
		Object entry = Collections.singletonMap("id", 7);
		assertEquals(BusinessRequestStatusType.OK, writer.startLogNewRecord("T1", ann(), entry, "shop"));
		assertEquals(writer.getTrxId(), writer.ids.get(0));
		assertEquals(BusinessRequestStatusType.OK, writer.startLogUpdateRecord("T2", ann(), entry, entry, "shop"));
		assertEquals(writer.getTrxId(), writer.ids.get(1));
		assertEquals(BusinessRequestStatusType.OK, writer.startLogDeleteRecord("T3", ann(), entry, null, "shop"));
		assertEquals(writer.getTrxId(), writer.ids.get(2));
		// A set of the three recorded ids has size 3 only if every call got a new id.
		assertEquals(3, new HashSet<String>(writer.ids).size());
	}

	@Test
	public void aFailedLogCallIsAlertedWithItsActivity() {
		StringWriter log = new StringWriter();
		Logger logger = Logger.getLogger(AuditWriter.class);
		logger.setLevel(Level.DEBUG);
		// Captures messages of DEBUG and above sent to the logger named after the subclass, one
		// bare message per line, so the assertions can match the alert text directly.
		logger.addAppender(new WriterAppender(new PatternLayout("%m%n"), log));
		AuditWriter writer = new AuditWriter();
		writer.repositoryDown = true;
		Object entry = Collections.singletonMap("id", 7);

		// Each call still returns OK although log throws, so the failure shows up only in the
		// captured log text.
		assertEquals(BusinessRequestStatusType.OK, writer.startLogNewRecord("T1", ann(), entry, "shop"));
		assertEquals(BusinessRequestStatusType.OK, writer.startLogUpdateRecord("T2", ann(), entry, entry, "shop"));
		assertEquals(BusinessRequestStatusType.OK, writer.startLogDeleteRecord("T3", ann(), entry, null, "shop"));
		String text = log.toString();
		assertTrue(text, text.contains("Alert : Unabled to log the activity to Audit Repository."));
		assertTrue(text, text.contains("\"logonName\":\"ann\""));
		assertTrue(text, text.contains("entry : {\"id\":7}"));
		// Comparing positions checks that the INS, UPD and DEL alerts appear in the order the
		// three calls were made.
		assertTrue(text, text.indexOf("activity :INS") < text.indexOf("activity :UPD"));
		assertTrue(text, text.indexOf("activity :UPD") < text.indexOf("activity :DEL"));
	}
}
