' Sets column descriptions in an Access database:
' cscript setDescription.vbs <database.mdb> (<table> <column> <description>)...
' Run by DataBank2's DatabaseGenerator for the columns that have a description.
Option Explicit
Dim db, fld, i
Set db = CreateObject("DAO.DBEngine.36").OpenDatabase(WScript.Arguments(0))
For i = 1 To WScript.Arguments.Count - 3 Step 3
    Set fld = db.TableDefs(WScript.Arguments(i)).Fields(WScript.Arguments(i + 1))
    On Error Resume Next
    fld.Properties("Description") = WScript.Arguments(i + 2)
    If Err.Number <> 0 Then
        Err.Clear
        fld.Properties.Append fld.CreateProperty("Description", 10, WScript.Arguments(i + 2))
    End If
    On Error GoTo 0
Next
db.Close
