' Hides tables of an Access database: cscript hideTables.vbs <database.mdb> <table>...
' Run by DataBank2's DatabaseGenerator for the tables that are not visible.
Option Explicit
Dim access, i
Set access = CreateObject("Access.Application")
access.OpenCurrentDatabase WScript.Arguments(0)
For i = 1 To WScript.Arguments.Count - 1
    access.SetHiddenAttribute 0, WScript.Arguments(i), True
Next
access.Quit
