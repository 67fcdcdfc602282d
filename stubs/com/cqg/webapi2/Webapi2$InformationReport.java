// Stand-in for the CQG Web API class Webapi2$InformationReport, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

import java.util.Map;

public final class Webapi2$InformationReport extends WireMessage {

	static final WireMessage.Field[] FIELDS = {
		WireMessage.Field.of(1, "id", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(2, "status_code", WireMessage.Kind.INT32, false),
		WireMessage.Field.of(3, "text_message", WireMessage.Kind.STRING, false),
		WireMessage.Field.message(4, "accounts_report", TradingAccount2$AccountsReport::read, false),
		WireMessage.Field.message(5, "last_statement_balances_report", TradingAccount2$LastStatementBalancesReport::read, false),
		WireMessage.Field.message(6, "symbol_resolution_report", Metadata2$SymbolResolutionReport::read, false),
		WireMessage.Field.message(7, "contract_metadata_report", Metadata2$ContractMetadataReport::read, false),
	};

	private static final Webapi2$InformationReport DEFAULT = new Webapi2$InformationReport(Map.of());

	Webapi2$InformationReport(Map<Integer, Object> values) {
		super(values, FIELDS);
	}

	static Webapi2$InformationReport read(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
		return new Webapi2$InformationReport(WireMessage.decode(data, FIELDS));
	}

	static Webapi2$InformationReport getDefaultInstance() {
		return DEFAULT;
	}

	public int getId() {
		return (Integer) get(1, 0);
	}

	public int getStatusCode() {
		return (Integer) get(2, 0);
	}

	public String getTextMessage() {
		return (String) get(3, "");
	}

	public TradingAccount2$AccountsReport getAccountsReport() {
		return (TradingAccount2$AccountsReport) get(4, TradingAccount2$AccountsReport.getDefaultInstance());
	}

	public TradingAccount2$LastStatementBalancesReport getLastStatementBalancesReport() {
		return (TradingAccount2$LastStatementBalancesReport) get(5, TradingAccount2$LastStatementBalancesReport.getDefaultInstance());
	}

	public Metadata2$SymbolResolutionReport getSymbolResolutionReport() {
		return (Metadata2$SymbolResolutionReport) get(6, Metadata2$SymbolResolutionReport.getDefaultInstance());
	}

	public Metadata2$ContractMetadataReport getContractMetadataReport() {
		return (Metadata2$ContractMetadataReport) get(7, Metadata2$ContractMetadataReport.getDefaultInstance());
	}
}
