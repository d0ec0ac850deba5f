<h2>!SECTION-HEADER!</h2>
<ul>
