/*
 * The SQL function TIMEDIFF takes exactly two dates, each as a string or a date value, and returns
 * the first minus the second as a signed hours:minutes:seconds string.
 */
package DrabeTra;

import java.sql.Types;

class TimeDiffFunction extends SqlFunction {
   public TimeDiffFunction(FunctionRegistry registry) {
      super(registry, "TIMEDIFF", Types.VARCHAR, 2, 2);
   }

   // Formats the difference between the two values as [+-]HH:MM:SS.
   @Override
   public Object invoke(ExecutionContext context, Object[] values) throws Exception {
      DateValue first = null;
      DateValue second = null;
      if (values[0] instanceof String) {
         first = DateValue.parse((String)values[0]);
      } else {
         first = (DateValue)values[0];
      }

      if (values[1] instanceof String) {
         second = DateValue.parse((String)values[1]);
      } else {
         second = (DateValue)values[1];
      }

      long milDiff = first.toDate().getTime() - second.toDate().getTime();
      // Whole seconds of the difference.
      int secDiff = (int)(milDiff / 1000);
      // The template starts as +00:00:00, and each digit is added to the '0' already in its slot.
      char[] timeString = new char[]{'+', '0', '0', ':', '0', '0', ':', '0', '0'};
      if (secDiff < 0) {
         timeString[0] = '-';
         // A negative difference sets the sign, and the work continues with the absolute value.
         secDiff = -secDiff;
      }

      int secCount = secDiff % 60;
      // Example: 125 seconds gives 5 in the seconds slots here and 2 minutes below, for +00:02:05.
      timeString[8] = (char)(timeString[8] + secCount % 10);
      if (secCount >= 10) {
         timeString[7] = (char)(timeString[7] + secCount / 10);
      }

      secCount = secDiff / 60;
      int hr = secCount / 60;
      secCount %= 60;
      timeString[5] = (char)(timeString[5] + secCount % 10);
      if (secCount >= 10) {
         timeString[4] = (char)(timeString[4] + secCount / 10);
      }

      // Hours below 100 fill the two hour slots; more hours are written in full. Example: 3725
      // seconds gives "+01:02:05".
      timeString[2] = (char)(timeString[2] + hr % 10);
      if (hr >= 10) {
         timeString[1] = (char)(timeString[1] + hr / 10);
      }

      // From 100 hours on, the sign, the full hour count and the :MM:SS tail are joined. Example:
      // 360061 seconds gives +100:01:01.
      return hr < 100 ? new String(timeString) : timeString[0] + String.valueOf(hr) + new String(timeString, 3, 6);
   }
}
