package oracle.ops.mgmt.nativesystem;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Stand-in for the host's native command runner: runs a command through ProcessBuilder and
 * keeps its output lines, error lines and exit value.
 */
public class RuntimeExec {

	private final String[] m_command;
	private final String[] m_input;
	private final String[] m_env;
	private String[] m_output;
	private String[] m_error;
	private int m_exitValue;

	/**
	 * @param command the program and its arguments
	 * @param input lines written to its standard input, or null
	 * @param env NAME=value entries added to this process's environment, or null
	 */
	public RuntimeExec(String[] command, String[] input, String[] env) {
		m_command = command;
		m_input = input;
		m_env = env;
	}

	public int runCommand() throws IOException, InterruptedException {
		ProcessBuilder builder = new ProcessBuilder(m_command);
		for (int i = 0; m_env != null && i < m_env.length; i++) {
			String[] entry = m_env[i].split("=", 2);
			builder.environment().put(entry[0], entry[1]);
		}
		File errors = File.createTempFile("runtimeexec", ".err");
		Process process = builder.redirectError(errors).start();
		try (OutputStream stdin = process.getOutputStream()) {
			if (m_input != null) {
				stdin.write((String.join("\n", m_input) + "\n").getBytes());
			}
		}
		String output = new String(process.getInputStream().readAllBytes());
		m_exitValue = process.waitFor();
		m_output = output.isEmpty() ? new String[0] : output.split("\n");
		m_error = Files.readAllLines(errors.toPath()).toArray(new String[0]);
		errors.delete();
		return m_exitValue;
	}

	public String[] getOutput() {
		return m_output;
	}

	public String[] getError() {
		return m_error;
	}

	public int getExitValue() {
		return m_exitValue;
	}
}
