' Sets column descriptions in an Access database:
' cscript setDescription.vbs <database.mdb> (<table> <column> <description>)...
' Run by DataBank2's DatabaseGenerator for the columns that have a description;
' a description's quotes come as %22 and its percent signs as %25.
Option Explicit
Dim db, fld, i, desc
Set db = CreateObject("DAO.DBEngine.36").OpenDatabase(WScript.Arguments(0))
For i = 1 To WScript.Arguments.Count - 3 Step 3
    Set fld = db.TableDefs(WScript.Arguments(i)).Fields(WScript.Arguments(i + 1))
    desc = Replace(Replace(WScript.Arguments(i + 2), "%22", Chr(34)), "%25", "%")
    On Error Resume Next
    fld.Properties("Description") = desc
    If Err.Number <> 0 Then
        Err.Clear
        fld.Properties.Append fld.CreateProperty("Description", 10, desc)
    End If
    On Error GoTo 0
Next
db.Close
