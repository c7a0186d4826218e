package data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A reference to a specification (e.g. FSM, FOD, etc.)
 *
 */
public class RefNode extends NuNode
{

	/** Store reference to specification */
	private NuSpec spec;

	/**
	 * Constructor -- name and specification
	 *
	 * @param name
	 *            name
	 * @param spec
	 *            specification
	 */
	public RefNode(String name, NuSpec spec)
	{
		super(name);
		this.spec = spec;
	}

	/**
	 * Constructor -- id, name and specification
	 *
	 * @param ID
	 *            id
	 * @param name
	 *            name
	 * @param spec
	 *            specification
	 */
	public RefNode(int ID, String name, NuSpec spec)
	{
		super(ID, name);
		this.spec = spec;
	}

	/**
	 *
	 * @return specification associated with this node
	 */
	public NuSpec getSpec()
	{
		return spec;
	}

	/**
	 * Create an XML record of this object
	 *
	 * @param doc
	 *            XML document being constructed
	 * @param scope
	 *            diagram containing this node
	 * @param storeGraph
	 *            true if diagram containing this node is visibile
	 */

	public Element toElement(Document doc, Diagram scope, boolean storeGraph)
	{
		// The XML record is the referenced spec's own record; the node adds nothing of its own.
		return spec.toElement(doc, scope, storeGraph);
	}

	/**
	 * Make a copy of this RefNode
	 *
	 * @param newname
	 *            name of copy
	 * @return copy of RefNode
	 */
	public NuNode makeCopy(String newname)
	{
		// The result points at the copied spec's RefNode, not at this node's spec.
		return spec.makeCopy(newname).getRefNode();
	}
}
