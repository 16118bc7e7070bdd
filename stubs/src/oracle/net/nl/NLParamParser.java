package oracle.net.nl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the network configuration library's parser of .ora files. Each parameter
 * (NAME = value, the value in parentheses over any number of lines) is kept as the text that
 * the file holds for it, with the comments and blank lines around it, so that a file is
 * written back as it was read.
 */
public class NLParamParser {

	/** Parameter name to its text; "" holds comments that precede no parameter. */
	private final Map<String, String> m_params = new LinkedHashMap<String, String>();

	/**
	 * Reads file; a missing file gives no parameters.
	 */
	public NLParamParser(String file) throws IOException {
		if (new File(file).exists()) {
			addNLPListElement(new String(Files.readAllBytes(Paths.get(file))));
		}
	}

	/**
	 * Adds the parameters of text, replacing those of the same name.
	 */
	public void addNLPListElement(String text) {
		String name = "";
		StringBuilder block = new StringBuilder();
		int depth = 0;
		for (String line : text.replaceFirst("\n\\z", "").split("\n", -1)) {
			String code = line.split("#", 2)[0];
			if (depth == 0 && !code.trim().isEmpty() && !Character.isWhitespace(line.charAt(0))) {
				if (!name.isEmpty()) {
					m_params.put(name, block.toString());
					block.setLength(0);
				}
				name = code.split("=", 2)[0].trim();
			}
			block.append(line).append('\n');
			depth += code.replace(")", "").length() - code.replace("(", "").length();
		}
		if (block.length() > 0) {
			m_params.put(name, block.toString());
		}
	}

	public String[] getNLPAllNames() {
		List<String> names = new ArrayList<String>(m_params.keySet());
		names.remove("");
		return names.toArray(new String[0]);
	}

	/**
	 * @return the text of the parameter, null when there is none of that name
	 */
	public String getNLPListElement(String name) {
		return m_params.get(name);
	}

	public void saveNLParams(String file) throws IOException {
		Files.write(Paths.get(file), String.join("", m_params.values()).getBytes());
	}
}
