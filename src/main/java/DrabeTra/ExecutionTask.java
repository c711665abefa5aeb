/*
 * Collects tables, either the one named by filterName or every table in the metadata's catalog and
 * schema, and sorts them into two groups with JsonRequestBuilder's kind checks. It feeds each
 * group to its own RuleWriter and adds the returned field definitions to outputFields after name
 * casing. prepare and handleResult do nothing.
 */
package DrabeTra;

import java.util.ArrayList;

public class ExecutionTask extends BaseTask{

	@Override
	public void prepare() throws BaseRestException {
		
	}
	
	@Override
	public void handleResult(JsonObject response) throws BaseRestException {
		
	}

	@Override
	public void execute() throws BaseRestException {
		ArrayList<DataExtensionInfo> kindOneExtensions = new ArrayList<DataExtensionInfo>();
		ArrayList<DataExtensionInfo> kindZeroExtensions = new ArrayList<DataExtensionInfo>();
		collectRules(kindOneExtensions, kindZeroExtensions);
		// The kind-zero group goes to DefaultRuleWriter before the kind-one group goes to
		// AlternateRuleWriter, so outputFields keeps that order; finish runs after both.
		runWriter(new DefaultRuleWriter(), kindZeroExtensions);
		runWriter(new AlternateRuleWriter(), kindOneExtensions);	
		finish();
	}

	private void collectRules(ArrayList<DataExtensionInfo> kindOneExtensions,
		ArrayList<DataExtensionInfo> kindZeroExtensions) throws BaseRestException {
		if (!StringUtils.isEmpty(filterName)) {
			resolvedInfo = ConditionResolver.resolveTable(root, filterName, true);
			classifyRule(resolvedInfo, kindOneExtensions, kindZeroExtensions);
		} else {
			for (DataExtensionInfo dataExtensionInfo: metadata.getTables(metadata.getCatalog(), metadata.getSchemaName(), null, true).toArray()) {
				classifyRule(dataExtensionInfo, kindOneExtensions, kindZeroExtensions);
			}
		}
	}

	private void classifyRule(DataExtensionInfo dataExtensionInfo, ArrayList<DataExtensionInfo> kindOneExtensions, 
		ArrayList<DataExtensionInfo> kindZeroExtensions) {
		// Kind one is checked first, so a table matching both kinds lands only in
		// kindOneExtensions; a table matching neither is dropped.
		if (JsonRequestBuilder.isDynamicKindOne(dataExtensionInfo)) {
			kindOneExtensions.add(dataExtensionInfo);
		} else if (JsonRequestBuilder.isDynamicKindZero(dataExtensionInfo)) {
			kindZeroExtensions.add(dataExtensionInfo); 
		}
	}

	private void runWriter(RuleWriter ruleWriter, ArrayList<DataExtensionInfo> dataExtensions) 
		throws BaseRestException {
		
		// An empty group skips the writer entirely.
		if (dataExtensions.size() == 0) return;
		for (FieldDefinition fieldDefinition: ruleWriter.write(root, tableName, metadata, schemaName, dataExtensions)) {
			// apply name casing transformations 
			fieldDefinition.setName(resolveName(fieldDefinition.getName()));
			outputFields.add(fieldDefinition);
		}
	}

	private String resolveName(String name) {
		// With transformNames off, names pass through unchanged; otherwise upperCase picks upper
		// case and its absence picks lower case.
		if (!transformNames) {
			return name;
		}
		return (!upperCase)?
			toLower(name) : StringUtils.toUpper(name);
	}
}
