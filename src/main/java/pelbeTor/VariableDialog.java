/*
 * Edits one variable in a modal Swing dialog: a name plus a value that is a plain value, boolean,
 * start..end range or enumerated list. Each constructor builds the controls, may restrict the type
 * choices, may prefill from an existing Variable, then centers and shows the dialog. Because the
 * dialog is modal, setVisible blocks until OK or Cancel disposes it, so callers read getVariable
 * after construction. Push buttons come back to actionPerformed as byte command strings. The radio
 * buttons go through VariableDlgRadioBtnActionListener to the onRadioBtn methods, which enable
 * only the chosen type's inputs. OK validates the input and encodes it into name, valueType and
 * value.
 */
package pelbeTor;

import data.DiagramViewer;
import data.Variable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class VariableDialog
        extends JDialog
        implements ActionListener  {

 /**
  * Opens the dialog for an existing variable with its name locked and its type and value
  * prefilled. With isConstant true, only the Value choice stays enabled. Exceptions from building
  * the layout are printed and construction continues.
  */
 public VariableDialog( Frame owner, Variable variable, boolean isConstant)
 {
  // The variable's name becomes the title, and true makes the dialog modal.
  super(owner, variable.getName(), true);

  try
  {
   setDefaultCloseOperation( DISPOSE_ON_CLOSE );
   // initDialog must run before editingConstant, because the radio buttons it enables are created
   // there.
   initDialog();
   editingConstant(isConstant) ;



   // pack computes the final size first, so setLocationCenter centers that size.
   pack();
   setLocationCenter();
  } catch(Exception exception)
  {
   exception.printStackTrace();
  }

  // Must follow initDialog, which clears the name field while building its row; it also sets
  // nameFixed, so onBtnOK skips the name check.
  fixName(variable.getName());
  try {
    // Each branch selects its radio button and calls the matching onRadioBtn method directly,
    // because setSelected does not fire the action listener.
    if (variable.getValueType() == "constant")
    {
      valueRadioButton.setSelected(true);
      onRadioBtnValue();
      valueTextField.setText(variable.getValue());
     }
     else if (variable.getValueType() == "boolean")
     {
      booleanRadioButton.setSelected(true);
      onRadioBtnBoolean();
    }
    else if (variable.getValueType() == "range")
    {
      rangeRadioButton.setSelected(true);
      onRadioBtnRange();
      // StringTokenizer treats each delimiter character as a separator, so this splits on single
      // dots: '0..7' gives '0' and '7'. Fewer than two tokens throws NoSuchElementException.
      StringTokenizer st = new StringTokenizer(variable.getValue(), "..");
      String start = st.nextToken();
      String end = st.nextToken();
      startTextField.setText(start);
      endTextField.setText(end);

    }
    else if (variable.getValueType() == "enumeration")
    {

      enumRadioButton.setSelected(true);
      onRadioBtnEnum ();

      // Stored form is '{a,b,c}'. Splitting on '{' gives 'a,b,c}', splitting that on '}' gives
      // 'a,b,c', and the commas yield a, b and c as list entries.
      StringTokenizer st = new StringTokenizer(variable.getValue(), "{");
      String enums = st.nextToken();
      st = new StringTokenizer(enums, "}");
      enums = st.nextToken();
      st = new StringTokenizer(enums, ",");
      while(st.hasMoreTokens()){
        dataModel.addElement(st.nextToken());
      }

    }
    else
    {System.err.println("?? unknown type");}
  }
  catch ( NoSuchElementException exc ) {
    // デフォルトのメッセージを表示して、処理中断
    System.err.println( exc.getMessage() );


    // Returning here skips setVisible, so the dialog is never shown, and getVariable returns null
    // because name is still unset.
    return;
  }


  // 表示する
  setVisible( true );
}

	/**
	 * Same prefill as above, but locked to the Range choice through editingLocalVariable instead
	 * of editingConstant.
	 */
	public  VariableDialog( Frame owner, Variable variable)
	 {
	  super(owner, variable.getName(), true);

	  try
	  {
	   setDefaultCloseOperation( DISPOSE_ON_CLOSE );
	   initDialog();
	   editingLocalVariable(true);



	   pack();
	   setLocationCenter();
	  } catch(Exception exception)
	  {
	   exception.printStackTrace();
	  }

	  fixName(variable.getName());
	  try {
	    if (variable.getValueType() == "constant")
	    {
	      valueRadioButton.setSelected(true);
	      onRadioBtnValue();
	      valueTextField.setText(variable.getValue());
	     }
	     else if (variable.getValueType() == "boolean")
	     {
	      booleanRadioButton.setSelected(true);
	      onRadioBtnBoolean();
	    }
	    else if (variable.getValueType() == "range")
	    {
	      rangeRadioButton.setSelected(true);
	      onRadioBtnRange();
	      StringTokenizer st = new StringTokenizer(variable.getValue(), "..");
	      String start = st.nextToken();
	      String end = st.nextToken();
	      startTextField.setText(start);
	      endTextField.setText(end);

	    }
	    else if (variable.getValueType() == "enumeration")
	    {

	      enumRadioButton.setSelected(true);
	      onRadioBtnEnum ();

	      StringTokenizer st = new StringTokenizer(variable.getValue(), "{");
	      String enums = st.nextToken();
	      st = new StringTokenizer(enums, "}");
	      enums = st.nextToken();
	      st = new StringTokenizer(enums, ",");
	      while(st.hasMoreTokens()){
	        dataModel.addElement(st.nextToken());
	      }

	    }
	    else
	    {System.err.println("?? unknown type");}
	  }
	  catch ( NoSuchElementException exc ) {
	    // デフォルトのメッセージを表示して、処理中断
	    System.err.println( exc.getMessage() );


	    return;
	  }


	  // 表示する
	  setVisible( true );
	}


 /**
  * With true, disables the value field and leaves only the Range radio button enabled and
  * selected, with its start and end fields active. With false nothing changes, so the Boolean
  * default from initDialog stays.
  */
 public void editingLocalVariable(boolean isLocalVariable)
 {
	 System.out.println("abcde");

	 if(isLocalVariable){
		 setValueRowEnabled(false);
		  	  setRadioBtnEnabledForLocalVariable(true);
		  	  onRadioBtnRange();
		  	  rangeRadioButton.setSelected(true);
	 }

 }




 /**
  * With true, leaves only the Value radio button enabled and selected, with its text field active.
  * With false the Boolean default from initDialog stays.
  */
 public void editingConstant(boolean isConstant)
 {
  if(isConstant){
  setValueRowEnabled(true);
  setRadioBtnEnabledForConstant(true);
  onRadioBtnValue();
  valueRadioButton.setSelected(true);
  }
 }

 /**
  * Shows the name read-only and sets nameFixed, so onBtnOK accepts it without the name character
  * check.
  */
 public void fixName( String name ) {
   // 名前フィールドに設定して、編集不可にする
   nameTextField.setText( name );
   nameTextField.setEditable( false );
   nameFixed = true;
 }

 /**コンストラクタ。*/

 public VariableDialog( Frame owner, String title , boolean isConstantTpe)
 {
  // Empty dialog for a new variable. isConstantTpe true restricts it to a plain value, and false
  // leaves all four types open.
  super(owner, title, true);

  setDefaultCloseOperation( DISPOSE_ON_CLOSE );

  try
  {
   initDialog();
   editingConstant(isConstantTpe) ;
   pack();
   setLocationCenter();
  } catch(Exception exception)
  {
   exception.printStackTrace();
  }

  // 表示する
  setVisible( true );
 }

 /**
  * Empty dialog for a new local variable, restricted to the Range type.
  */
 public VariableDialog( Frame owner, String title)
 {
  super(owner, title, true);

  setDefaultCloseOperation( DISPOSE_ON_CLOSE );

  try
  {
   initDialog();
   editingLocalVariable(true) ;
   pack();
   setLocationCenter();
  } catch(Exception exception)
  {
   exception.printStackTrace();
  }

  // 表示する
  setVisible( true );
 }

 /**
  * Centers on the whole screen, not on the owner. For a 1920x1080 screen and a 400x300 dialog, x =
  * 960 - 200 = 760 and y = 540 - 150 = 390. Call it after pack, since the size is not computed
  * before that.
  */
 public void setLocationCenter()
 {
  Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension frame = getSize();
  int x = (int) ((screen.getWidth() / 2) - (frame.getWidth() / 2));
  int y = (int) ((screen.getHeight() / 2) - (frame.getHeight() / 2));
  this.setLocation(x, y);
 }

 /**コントロール初期化処理を行う。*/
 private void initDialog() throws Exception {
   // ＢｏｒｄｅｒＬａｙｏｕｔを設定する
   this.getContentPane().setLayout( new BorderLayout() );

   // コントロールを設定する

   // 名前と値のテキストフィールドとボタン領域
   add( createNameValuePanel(), BorderLayout.NORTH );

   // OK,キャンセルボタン領域
   add( createButtonPanel(), BorderLayout.SOUTH );

   // Type領域
   add( createTypePanel(), BorderLayout.CENTER );

   // ウィンドウサイズを変更不可にする
   setResizable(false);

   // デフォルトでBoolean型にする
   onRadioBtnBoolean();
 }

 ////
 // コントロールの作成メソッド
 ///
 /**ボタンの作成。。*/
 private JButton creteButton( String btnText , byte btnCmd )
 {
  // The command byte is stored as its decimal string, so ON_ADD_BTN becomes "2", which
  // actionPerformed parses back. Every button made here reports to this dialog.
  JButton button = new JButton();
  button.setText( btnText );
  button.setActionCommand( new Byte( btnCmd ).toString() );
  button.addActionListener( this );    // アクションリスナ登録
  return button;
 }

 /**ボタン領域を作成。*/
 private JPanel createButtonPanel() {
   // ボタン領域全体のパネル＝中央寄せフローレイアウト
   JPanel parentPanel = new JPanel();
   parentPanel.setLayout( new FlowLayout());

   // between Space only
   JPanel panel = new JPanel();
   // GridLayout gives OK and Cancel equal widths with a 15-pixel gap, and the outer FlowLayout
   // centers the pair.
   panel.setLayout( new GridLayout(1,2,15,5));

   // OKボタンを作成
   JButton button = creteButton( "OK" , ON_OK_BTN );
   panel.add( button );
   // Pressing Enter in the dialog triggers OK.
   getRootPane().setDefaultButton( button ); // デフォルトで定義する

   // キャンセルボタンを作成
   panel.add( creteButton( "Cancel" , ON_CANCEL_BTN ));

   // 親のパネルに設定する
   parentPanel.add( panel );

   return parentPanel;
 }


 ////
 // Panelの作成メソッド
 ///

 /**名前と値のテキストフィールドを含むパネルの1行を作成。*/
 private JPanel createOneRowForNameValuePanel( JTextField textField ,
                                               String labelText) {
   JPanel panel = new JPanel();
   panel.setLayout( createFlowLayout( 15 , 0 ));

   // テキストフィールド作成
   textField.setPreferredSize( new Dimension(200,20));
   // Clears the field, so text set on it before initDialog is lost.
   textField.setText("");

   // ラベル作成
   JLabel label = new JLabel();
   label.setLabelFor( textField );
   label.setText( labelText );
   label.setPreferredSize( new Dimension(50,20));

   panel.add( label );
   panel.add( textField );

   return panel;
 }

 /**名前と値のテキストフィールドを含むパネルを作成。*/
 private JPanel createNameValuePanel() {
   JPanel parentPanel = new JPanel();
   parentPanel.setLayout( createFlowLayout( 80 ,40 ));

   // 名前＆値行
   JPanel panel = new JPanel();
   // Three grid rows, with the first as a spacer; only the name row follows, so the third row
   // stays empty.
   panel.setLayout( new GridLayout( 3 , 1 , 20 , 5 ));

   // 1行目確保のための空パネル
   panel.add( new JPanel());

   // 2行目(名前行)
   panel.add( createOneRowForNameValuePanel( nameTextField , "name : "));


   parentPanel.add( panel );
   return panel;
 }

 /**フローレイアウトを作成。*/
 private FlowLayout createFlowLayout( int hGap , int vGap ) {
   // Left-aligned flow with the given gaps, used for the single-row strips.
   FlowLayout layout = new FlowLayout();
   layout.setAlignment( FlowLayout.LEFT );
   layout.setHgap( hGap );
   layout.setVgap( vGap );
   return layout;
 }

 /**ラジオボタンを作成。*/
 private JRadioButton createRadioButton( String text , byte actionCmd ,
                                         ActionListener listener ) {
   JRadioButton radioButton = new JRadioButton();
   radioButton.setActionCommand( Byte.toString( actionCmd ));
   radioButton.setText( text );
   radioButton.addActionListener( listener );
   return radioButton;
 }

 /**Type領域の作成。*/
 private JPanel createTypePanel() {
   JPanel parentPanel = new JPanel();
   parentPanel.setLayout( new BorderLayout() );

   // One listener serves all four radio buttons and tells them apart by the command codes 8 to 11.
   VariableDlgRadioBtnActionListener actionListener =
           new VariableDlgRadioBtnActionListener( this );

   // ラジオボタン選択肢のグルーピング
   ButtonGroup typeButtonGroup = new ButtonGroup();

   // Value
   JPanel panel = new JPanel();
   panel.setLayout( createFlowLayout( 15 , 0 ));
   valueRadioButton = createRadioButton("Value" ,
                                         VariableDlgRadioBtnActionListener.ON_RADIO_BTN_VALUE ,
                                         actionListener );

   panel.add( valueRadioButton );


   valueTextField.setPreferredSize( new Dimension(100,20) );
   valueTextField.setText("");
   panel.add( valueTextField );
   parentPanel.add( panel , BorderLayout.NORTH );

   // boolean & range
   JPanel centerPanel = new JPanel();
   centerPanel.setLayout( new BorderLayout() );

   // boolean
   panel = new JPanel();
   panel.setLayout( createFlowLayout( 15 , 0 ));
   booleanRadioButton = createRadioButton(  "Boolean" ,
                                            VariableDlgRadioBtnActionListener.ON_RADIO_BTN_BOOLEAN ,
                                            actionListener );
   // Boolean starts selected to match the onRadioBtnBoolean call at the end of initDialog.
   booleanRadioButton.setSelected( true );
   panel.add( booleanRadioButton );
   centerPanel.add( panel , BorderLayout.NORTH );

   // range
   panel = new JPanel();
   panel.setLayout( createFlowLayout( 15 , 0 ));
   startTextField.setPreferredSize( new Dimension(40,20) );
   endTextField.setPreferredSize( new Dimension(40,20) );
   rangeRadioButton = createRadioButton( "Range" ,
                                          VariableDlgRadioBtnActionListener.ON_RADIO_BTN_RANGE ,
                                          actionListener );
   panel.add( rangeRadioButton );
   JLabel label = new JLabel();
   label.setLabelFor( startTextField );
   label.setText( "Start:" );
   panel.add( label );
   panel.add( startTextField );
   label = new JLabel();
   label.setLabelFor( endTextField );
   label.setText( "End:" );
   panel.add( label );
   panel.add( endTextField );

   centerPanel.add( panel , BorderLayout.SOUTH );
   parentPanel.add( centerPanel , BorderLayout.CENTER );

   // enumeration
   panel = new JPanel();
   panel.setLayout( createFlowLayout( 15 , 0 ));
   enumRadioButton = createRadioButton( "Enumeration" ,
                                         VariableDlgRadioBtnActionListener.ON_RADIO_BTN_ENUM ,
                                         actionListener );
   panel.add( enumRadioButton );

   // テキスト＆リスト
   JPanel subPanel = new JPanel();
   subPanel.setLayout( new BorderLayout() );
   enumTextField.setText("");
   enumTextField.setPreferredSize( new Dimension(40,20) );
   subPanel.add( enumTextField , BorderLayout.NORTH );
   // The list displays dataModel, so Add, Remove and the prefill code change what is shown by
   // editing the model.
   JScrollPane enumScrollPanel = new JScrollPane( enumList );
   enumScrollPanel.setPreferredSize( new Dimension( 110, 60 ));
   subPanel.add( enumScrollPanel , BorderLayout.SOUTH );
   panel.add( subPanel );

   // Add&Removeボタン
   subPanel = new JPanel();
   subPanel.setLayout( new GridLayout( 2 , 1 , 15 , 5 ));
   // Kept in fields so setEnumerationEnabled can toggle them.
   subPanel.add( addButton = creteButton( "Add" , ON_ADD_BTN ));
   subPanel.add( removeButton = creteButton( "Remove" , ON_REMOVE_BTN ));
   panel.add( subPanel );

   parentPanel.add( panel , BorderLayout.SOUTH );

   // ラジオボタンをグルーピングする
   typeButtonGroup.add( valueRadioButton );
   // Grouping makes the four type choices exclusive, so selecting one clears the others.
   typeButtonGroup.add( enumRadioButton );
   typeButtonGroup.add( booleanRadioButton );
   typeButtonGroup.add(rangeRadioButton);

   return parentPanel;
 }



 ////
 // 各種コントロールアクション処理メソッド
 ///

 /**OKボタン押下時の処理 */
 public void onBtnOK(ActionEvent e)
 {
  // データを取得し、入力チェックを行う
  name = nameTextField.getText().trim();
  // Names locked by fixName skip the check. On failure the method returns before dispose, so the
  // dialog stays open for correction.
  if(!nameFixed && !DiagramViewer.checkNameCharacter(name))
  {
   // エラーチェックでエラー

   // エラーメッセージを出力する
   JOptionPane.showMessageDialog(this, "Cannot contain meta character");
   return;
  }

  // The selected radio button picks the branch. Each branch fills valueType and value, and any
  // failed check returns without closing the dialog.
  if(valueRadioButton.isSelected())
  {
   // Valueの場合

            this.valueType = "constant";
   this.value = valueTextField.getText().trim();
   if(this.value.equals(""))
   {
     JOptionPane.showMessageDialog(this, "Please enter value");
    return;
   }
   if(!DiagramViewer.checkNameCharacter(this.value))
   {
    JOptionPane.showMessageDialog(this, "Cannot contain meta character");
    return;
   }
  }
  else if(booleanRadioButton.isSelected())
  {
   // Booleanの場合

            this.valueType = "boolean";
            // Boolean takes no user input, so value repeats the type name.
            this.value = "boolean";
  }
  else if(rangeRadioButton.isSelected())
  {

  String start =  startTextField.getText().trim();
  String end = endTextField.getText().trim();
  	 // Both ends are required and checked like names. Nothing here compares start with end.
  	 if(start.equals("")||end.equals("")){
  		 JOptionPane.showMessageDialog(this, "Please enter range");
  		 return;
  	 }

  	 if (!DiagramViewer.checkNameCharacter(start)
	   			|| !DiagramViewer.checkNameCharacter(end)) {
	   		JOptionPane.showMessageDialog(this, "Cannot contain meta character");
	   		return;
	   	}


   // Rangeの場合
            this.valueType = "range";
   // Encoded as start..end, so '0' and '7' become '0..7', the form the prefill code splits on
   // dots.
   this.value = startTextField.getText().trim() + ".." +
   																									endTextField.getText().trim();
  }
  else if(enumRadioButton.isSelected())
  {
   // enumerationの場合
	  if(dataModel.getSize() == 0){
		  JOptionPane.showMessageDialog(this, "Please enter the enumeration values");
		  return;
	  }
   this.valueType = "enumeration";


   // Entries a, b and c give '{a,b,c}': the loop appends every entry but the last with a trailing
   // comma, then the last entry and the brace follow. A single entry gives '{a}'.
   this.value= "{";
   if(dataModel.getSize()>1){
   for(int i=0; i< dataModel.getSize()-1; i++){
     this.value +=dataModel.getElementAt(i);
     this.value +=",";
   }

   }
   this.value +=dataModel.getElementAt(dataModel.getSize()-1);
   this.value +="}";
  }
  // 処理完了のためダイアログはクローズ
  dispose();
 }

 /**Cancelボタン押下時の処理。*/
 public void onBtnCancel(ActionEvent e)
 {
  // データを設定しないため、名前で判断できるようにnullを設定
  name = null;
  // With name null, getVariable returns null, which lets callers detect Cancel.
  valueType = null;
  value = null;
  // ダイアログをクローズ
  dispose();
 }

 /**設定された名前に応じてVariableを返す。*/
 public Variable getVariable()
 {
  // Returns null after Cancel, when the dialog closes without OK ever being pressed, or when the
  // name is empty. Otherwise it builds a new Variable from the fields set by onBtnOK.
  if(name == null || name.equals(""))
   return null;
  return new Variable(name,valueType,value);
 }

 /**Addボタン押下時の処理。*/
 public void onBtnAdd(ActionEvent e)
 {
  // Blank input is ignored silently, and entries are not checked for duplicates. The field is
  // cleared only after a successful add.
  String s = enumTextField.getText().trim();
  if(s.equals("")){
    return;
  }
  if(!DiagramViewer.checkNameCharacter(s))
  {
   // エラーチェックでエラー

   // エラーメッセージを出力する
   JOptionPane.showMessageDialog(this, "Cannot contain meta character");
   return;
  }
  dataModel.addElement(s);
  enumTextField.setText("");
 }

 /**Removeボタン押下時の処理。*/
 public void onBtnRemove(ActionEvent e)
 {
  // getSelectedIndex is -1 with no selection, so Remove does nothing then. With several entries
  // selected, it removes only the lowest index.
  if(enumList.getSelectedIndex() >=0)
   dataModel.remove(enumList.getSelectedIndex());
 }

 /**各種ボタン押下時のアクションリスナ。*/
 public void actionPerformed(ActionEvent event)
 {
  // Command strings come from creteButton, such as "3" for Remove. The radio buttons use their own
  // listener, so codes 8 to 11 never arrive here.
  byte cmd = Byte.parseByte(event.getActionCommand());
  switch(cmd)
  {
  case ON_OK_BTN:
     onBtnOK(event);
     break;
  case ON_CANCEL_BTN:
     onBtnCancel(event);
     break;
  case ON_ADD_BTN:
     onBtnAdd(event);
     break;
  case ON_REMOVE_BTN:
     onBtnRemove(event);
     break;
  default:
     System.err.println("invalid cmd");
     break;
  }
 }

 /**各行の許可を設定する。*/
 //**** その他 ****//
 public void setValueRowEnabled( boolean bFlag )
 {
  valueTextField.setEnabled( bFlag );
 }
 public void setRangeRowEnabled( boolean bFlag )
 {
  startTextField.setEnabled( bFlag );
  endTextField.setEnabled( bFlag );
 }
 public void setEnumerationEnabled( boolean bFlag )
 {
  enumTextField.setEnabled( bFlag );
  enumList.setEnabled( bFlag );
  addButton.setEnabled( bFlag );
  removeButton.setEnabled( bFlag );
 }
 /**
  * true enables only the Value choice; false enables the other three and disables Value.
  */
 private void setRadioBtnEnabledForConstant( boolean bFlag )
 {
  valueRadioButton.setEnabled( bFlag );
  booleanRadioButton.setEnabled( !bFlag );
  rangeRadioButton.setEnabled( !bFlag );
  enumRadioButton.setEnabled( !bFlag );
 }


 /**
  * true enables only the Range choice; false enables the other three and disables Range.
  */
 private void setRadioBtnEnabledForLocalVariable( boolean bFlag )
 {
  valueRadioButton.setEnabled( !bFlag );
  booleanRadioButton.setEnabled( !bFlag );
  rangeRadioButton.setEnabled( bFlag );
  enumRadioButton.setEnabled( !bFlag );
 }



 /**各行のアクション毎の処理。*/
 ////
 // 各行のラジオボタン選択時のアクションリスナ
 ///
 public void onRadioBtnValue()
 {
  // Each onRadioBtn method enables its own type's inputs and disables the rest. Boolean has no
  // inputs, so it disables all three rows.
  setValueRowEnabled( true );
  setRangeRowEnabled( false );
  setEnumerationEnabled( false );
 }
 public void onRadioBtnBoolean()
 {
  setValueRowEnabled( false );
  setRangeRowEnabled( false );
  setEnumerationEnabled( false );
 }
 public void onRadioBtnRange()
 {
  setValueRowEnabled( false );
  setRangeRowEnabled( true );
  setEnumerationEnabled( false );
 }
 public void onRadioBtnEnum()
 {
  setValueRowEnabled( false );
  setRangeRowEnabled( false );
  setEnumerationEnabled( true );
 }

 /**
  * Results filled by onBtnOK and read by getVariable; onBtnCancel resets all three to null.
  */
 String name = null;
 String valueType = null;
 String value = null;
 /**
  * Set by fixName, and makes onBtnOK skip the name check.
  */
 boolean nameFixed = false;

 /**
  * The text fields exist before initDialog lays them out. The radio, Add and Remove buttons stay
  * null until createTypePanel runs.
  */
 JTextField nameTextField = new JTextField();

 JTextField valueTextField = new JTextField();
 JTextField startTextField = new JTextField();
 JTextField endTextField = new JTextField();
 JTextField enumTextField = new JTextField();

 JRadioButton valueRadioButton;
 JRadioButton booleanRadioButton;
 JRadioButton rangeRadioButton;
 JRadioButton enumRadioButton;

 JButton addButton;
 JButton removeButton;

  /**
   * Holds the enumeration entries in order, which onBtnOK joins into the stored value.
   */
  DefaultListModel dataModel = new DefaultListModel();
 JList enumList = new JList( dataModel );

 //*** Button, テキストフィールドイベントコマンド定数定義 ***//
 private static final byte ON_OK_BTN = 0;  // OKボタン
 /**
  * Button codes 0 to 3 are sent as decimal strings and kept apart from the radio codes 8 to 11.
  */
 private static final byte ON_CANCEL_BTN = 1;  // キャンセルボタン
 private static final byte ON_ADD_BTN = 2;  // Addボタン
 private static final byte ON_REMOVE_BTN = 3;  // Removeボタン
}
