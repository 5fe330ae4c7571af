public interface LogSink2
{
      void close();
      void write(String line);
}
