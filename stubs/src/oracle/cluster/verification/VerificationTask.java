package oracle.cluster.verification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * Stand-in for the cluster verification library: a named check, run on this machine.
 */
public class VerificationTask {

	private final String m_name;
	private final SeverityType m_severity;
	/** Answers what is wrong, null when nothing is. */
	private final Supplier<String> m_check;
	private final List<VerificationTask> m_subtasks;

	VerificationTask(String name, SeverityType severity, Supplier<String> check,
			VerificationTask... subtasks) {
		m_name = name;
		m_severity = severity;
		m_check = check;
		m_subtasks = Arrays.asList(subtasks);
	}

	public String getElementName() {
		return m_name;
	}

	public SeverityType getSeverity() {
		return m_severity;
	}

	public boolean hasSubtasks() {
		return !m_subtasks.isEmpty();
	}

	public List<VerificationTask> getSubtasks() {
		return m_subtasks;
	}

	/**
	 * @return the messages of what the check found wrong; empty when it passed
	 */
	public List<String> perform() {
		List<String> errors = new ArrayList<String>();
		String error = m_check == null ? null : m_check.get();
		if (error != null) {
			errors.add(m_name + ": " + error);
		}
		return errors;
	}
}
