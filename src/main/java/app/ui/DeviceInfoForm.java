/*
 * Builds a report of the handset's Java ME capabilities when the form is constructed. Each system
 * property becomes a "label：value" line, and absent properties show a fixed not-supported text. It
 * then asks the Mobile Media API for its protocols and content types and appends the pairings,
 * grouped first by protocol and then by content type. All work runs in the constructor, and
 * formatLine only builds strings.
 */
package app.ui;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Manager;

public class DeviceInfoForm extends Form {
	public DeviceInfoForm() {
		super("J2ME平台測試");
		append(formatLine("硬體版本", System.getProperty("microedition.configuration")));
		append(formatLine("手機平台", System.getProperty("microedition.platform")));
		append(formatLine("編碼格式", System.getProperty("microedition.encoding")));
		append(formatLine("區域設定", System.getProperty("microedition.locale")));
		append(formatLine("JTWI", System.getProperty("microedition.jtwi.version")));
		append(formatLine("MIDP", System.getProperty("microedition.profiles")));
		append(formatLine("MMAPI", System.getProperty("microedition.media.version")));
		// A non-null SMS service-centre property is taken as messaging support. Only then are the
		// SMS and MMS lines added; otherwise a single WMA line shows the fallback text.
		final String smsc = System.getProperty("wireless.messaging.sms.smsc");
		if (smsc != null) {
			append(formatLine("WMA", "支援"));
			append(formatLine("SMS", smsc));
			append(formatLine("MMS", System.getProperty("wireless.messaging.mms.mmsc")));
		} else {
			append(formatLine("WMA", null));
		}
		append(formatLine("藍芽_API", System.getProperty("bluetooth.api.version")));
		append(formatLine("PIM_API", System.getProperty("microedition.pim.version")));
		append(formatLine("FileConnection_API", System.getProperty("microedition.io.file.FileConnection.version")));
		append(formatLine("SIP_API", System.getProperty("microedition.sip.version")));
		append(formatLine("M3G_API", System.getProperty("microedition.m3g.version")));
		append("\n");
		append("\n支援處理的協定\n");
		// Passing null returns every protocol the player supports, and each one is expanded into
		// one "protocol:type" line per content type it accepts.
		final String[] protocols = Manager.getSupportedProtocols(null);
		for (int i = 0; i < protocols.length; i++) {
			final String[] types = Manager.getSupportedContentTypes(protocols[i]);
			for (int j = 0; j < types.length; j++) {
				append(new StringBuffer().append(protocols[i]).append(":").append(types[j]).append("\n").toString());
			}
		}
		append("\n支援媒體類型\n");
		final String[] contentTypes = Manager.getSupportedContentTypes(null);
		for (int i = 0; i < contentTypes.length; i++) {
			final String[] supportedProtocols = Manager.getSupportedProtocols(contentTypes[i]);
			for (int j = 0; j < supportedProtocols.length; j++) {
				append(new StringBuffer().append(contentTypes[i]).append(":").append(supportedProtocols[j]).append("\n").toString());
			}
		}
		append("\n\n J2ME 平台測試1.0版 BY Example Works.");
	}

	private String formatLine(final String label, final String value) {
		// For example, label "MIDP" with value "MIDP-2.0" gives "MIDP：MIDP-2.0" plus a newline. A
		// null value is swapped for the not-supported text rather than printed as "null".
		return new StringBuffer().append(label).append("：").append(value != null ? value : "不支援").append("\n").toString();
	}
}
