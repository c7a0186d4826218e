/*
 * Holds a variable declaration as a name, a type tag and a value string, and parses the
 * declaration text forms. fromString gives name := value the constant tag. It gives name : boolean
 * the boolean tag, name : a..b the range tag, name : {…} the enumeration tag and a bare name
 * noType. Any other form returns null. equalType and toString test the tag with ==, so they match
 * only when valueType holds one of the constants below, as fromString and the single-name
 * constructor assign. The dialog helpers build a VariableDialog and return its getVariable result.
 */
package data;

import java.awt.Frame;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import pelbeTor.VariableDialog;

public class Variable{
	public static final String constantType = "constant";
	public static final String booleanType = "boolean";
	public static final String rangeType = "range";
	public static final String enumType = "enumeration";
	public static final String noType = "noType";
	
	private String name;
	private String valueType;
	private String value;

	
	public Variable() {
		name = null;
		valueType = null;
		value = null;
	}

	public Variable(String name) {
		this.name = name;
		this.valueType = noType;
		this.value = null;
	}

	public Variable(String name, String valueType, String value) {
		this.name = name;
		this.valueType = valueType;
		this.value = value;
	}
	
	/**
	 * For range and enumeration types the value must also match: 0..5 and 0..9 are both ranges but
	 * unequal.
	 */
	public boolean equalType(Variable v) {
		//constant, boolean and untyped variables compare by type only; others also by value
		if(valueType == constantType || valueType == booleanType || valueType == noType) {
			return valueType.equals(v.getValueType());
		} else {
			if(valueType.equals(v.getValueType()) && value.equals(v.getValue())) return true;
			return false;
		}
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}
	
	/**
	 * A constant prints as x := 5, a typed variable as x : boolean and a noType variable as its
	 * bare name.
	 */
	@Override
	public String toString(){
		if(valueType == noType)
			return name;
		if(valueType == constantType)
			return name+" := "+value;
		else return name+" : "+value;
	}
	
	public static Variable fromString(String str) {
		Variable var = new Variable();
		try {
			//check if this is a constant
			if(Pattern.matches(".*:=.*", str)) {
				// StringTokenizer splits on each single character in the delimiter set, so x := 5
				// yields x and 5 after trimming.
				StringTokenizer st = new StringTokenizer(str, ":=");
				var.setName(st.nextToken().trim());
				var.setValue(st.nextToken().trim());
				var.setValueType(constantType);
				return var; 
			//check if this is a non-constant
			} else if(Pattern.matches(".*:.*", str)) {
				StringTokenizer st = new StringTokenizer(str, ":");
				var.setName(st.nextToken().trim());
				var.setValue(st.nextToken().trim());
				// The match ignores case, so Boolean is accepted, but the stored tag is always the
				// booleanType constant.
				if(var.getValue().equalsIgnoreCase(booleanType)) {
					var.setValueType(booleanType);
				} else if(Pattern.matches(".*\\.\\..*", var.getValue())) {	//check if this is a range
					var.setValueType(rangeType);
				} else if(var.getValue().startsWith("{") && var.getValue().endsWith("}")) {
					var.setValueType(enumType);
				} else {
					// An unknown type word, such as in y : int, is rejected with null.
					System.err.println("invalid variable representation");
					return null;
				}
				return var;
			}else{
				// A bare name is stored untrimmed, unlike the names parsed above.
				var.setName(str);
				var.setValueType(noType);
				return var;
			}				
		} catch (NoSuchElementException e) {
			System.err.println("invalid variable representation");
			return null;
		}
	}
	
	//variable input dialog
	public static Variable showVariableDialog(Frame owner, String title, boolean isConstant) {
		VariableDialog varD = new VariableDialog(owner, title, isConstant);
		return varD.getVariable();
	}
	public static Variable showVariableDialog(Frame owner, Variable var, boolean isConstant) {
		VariableDialog varD = new VariableDialog(owner, var, isConstant);
		return varD.getVariable();
	}
	public static Variable showClockVariableDialog(Frame owner, Variable var) {
		VariableDialog varD = new VariableDialog(owner, var);
		return varD.getVariable();
	}
	public static Variable showClockVariableDialog(Frame owner, String title) {
		VariableDialog varD = new VariableDialog(owner, title);
		return varD.getVariable();
	}
	//copy of variable. only name will be changed.
	public Variable makeCopy(String newname) {
		return new Variable(newname,valueType, value);
	}
	//copy this variable exactly
	public Variable makeCopy() {
		return new Variable(name,valueType, value);
	}
	
	
	
	
}
