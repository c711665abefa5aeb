/*
 * Callback interface for delivery events: schedules, values, references, names, assignments,
 * comparisons, attributes and onEnd. Several methods are overloaded by argument count, and since
 * all are abstract an implementer must supply every form.
 */
package DrabeTra;

public interface DeliveryCallbacks {
    public void onSchedule(int freq, String pattern);
    /**
     * The longer onSchedule form adds timer count, times, rule, remaining time and a done value to
     * the frequency and pattern.
     */
    public void onSchedule(int freq, String pattern, int timerCount, String internalTime, String continuous, String ruleRemaining,
                  String remainingTime, int showDone);
    public void onValue(String paramString1, String paramString2);
    public void onValue(String paramString1, String paramString2, String paramString3);
    public void onReference(String paramString1, String paramString2, String paramString3);
    public void onValue(String paramString1, String paramString2, String paramString3, String paramString4);
    public void onName(String paramString);
    public void onEnd();
    public void onAssign(String varName, String Op, int size, String setTo);
    public void onCompare(String paramString1, String paramString2, int paramInt, String paramString3);
    public void onAttribute(String paramString1, String paramString2, String paramString3);
    public void onReference(String paramString1, String paramString2, String paramString3, String paramString4);
}
