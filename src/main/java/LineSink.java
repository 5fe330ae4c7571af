/**
 * Receives whole log lines from Logger, which closes every registered sink in removeSinks.
 */
public interface LineSink
{
      void close();
      void write(String line);
}
