/*
 * Extends RecordHandler with callbacks for cells, ELR entries, locations, scopes and parents.
 * onElr comes in four forms, and each longer form adds arguments after the id, sequence number and
 * elrASI.
 */
package DrabeTra;

public interface RecordSink extends RecordHandler {
    public void onCell(int cellId, String cellValue);
    public void onElr(String elrId, int seqNum, String elrASI);
    public void onLocation(int locId, String locBaseName);
    public void onScope(int newScopeId, String newScope);
    public void onParent(String parent, int dominance);
    public void onLocationScope(int parentLocId, String locationBase, String locationScopeName);
    public void onElr(String elrId, int seqNum, String elrASI, int brPeRef, String topScope, int[] annualPaidDays);
    public void onElr(String elrId, int seqNum, String elrASI, int brPeRef, String topScope);
    public void onElr(String elrId, int seqNum, String elrASI, int brPeRef, String topScope, int locASBId, int locBrPERef);
}
