<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Technical documentation</title>
</head>
<body>
<p><a href="index.html">Information Center</a></p>
<h1>Technical documentation</h1>
